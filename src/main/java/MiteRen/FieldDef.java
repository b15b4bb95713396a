/*
 * Holds a name, an alias and an attribute map whose keys ignore case. The typed getters parse the
 * attribute text on every call and fall back to defaults when an attribute is absent.
 */
package MiteRen;

import java.sql.JDBCType;
import java.util.Map;
import java.util.TreeMap;

/**
 * Definition of a column, a table or a module: a name, an alias and attributes such as
 * other:filtername. Type, sizes and flags are read from the attributes "type" (a JDBCType name or
 * number, VARCHAR when absent), "length", "precision", "scale", "nullable" and "special".
 */
public class FieldDef {

    private final String name;
    private final String alias;
    private final Map<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public FieldDef(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public FieldDef(String name, String alias, Map<String, ?> attributes) {
        this(name, alias);
        // Entries with null values are skipped, and all other values are stored through toString.
        for (Map.Entry<String, ?> entry : attributes.entrySet()) {
            setAttribute(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getAttribute(String attributeName) throws ServiceException {
        return attributes.get(attributeName);
    }

    public void setAttribute(String attributeName, String value) {
        // A null value leaves any existing attribute in place rather than removing it.
        if (value != null) {
            attributes.put(attributeName, value);
        }
    }

    public int getSqlType() {
        String type = attributes.getOrDefault("type", "VARCHAR").trim();
        // The trimmed text is used directly when it is a number, so "12" gives 12. Otherwise it is
        // upper-cased and looked up, so "varchar" also gives 12. An unknown name throws
        // IllegalArgumentException from JDBCType.valueOf.
        return type.matches("-?\\d+") ? Integer.parseInt(type) : JDBCType.valueOf(type.toUpperCase()).getVendorTypeNumber();
    }

    public int getLength() {
        // 0 is passed as the fallback when the attribute is absent; precision and scale do the
        // same.
        return StringUtil.toInt(attributes.get("length"), 0);
    }

    public int getPrecision() {
        return StringUtil.toInt(attributes.get("precision"), 0);
    }

    public int getScale() {
        return StringUtil.toInt(attributes.get("scale"), 0);
    }

    public boolean isNullable() {
        // Columns are nullable unless the attribute says otherwise, and special falls back to
        // false.
        return StringUtil.toBoolean(attributes.get("nullable"), true);
    }

    public boolean isSpecial() {
        return StringUtil.toBoolean(attributes.get("special"), false);
    }
}
