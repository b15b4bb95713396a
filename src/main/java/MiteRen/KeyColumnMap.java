/*
 * Maps lower-cased table names to key columns. populateKeyColumns runs inside the base
 * constructor, before any subclass field initializers. getKeyColumns lower-cases its argument and
 * returns null for an unknown table.
 */
package MiteRen;

import java.util.HashMap;
import java.util.Map;

/** Key columns of child tables by lower-cased table name, filled once by the subclass. */
public abstract class KeyColumnMap {
    protected final Map<String, String[]> keyColumns = new HashMap<>();

    protected KeyColumnMap() { populateKeyColumns(); }
    public abstract void populateKeyColumns();
    public String[] getKeyColumns(String tableName) { return keyColumns.get(StringUtil.toLowerCase(tableName)); }
}
