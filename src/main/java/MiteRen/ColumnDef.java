/*
 * Mutable column description. Columns start out nullable and outside the primary key.
 */
package MiteRen;

/** A column definition of CREATE or ALTER TABLE. */
public class ColumnDef {

    public String name, typeName, size, scale, defaultValue;
    public boolean nullable = true;
    public boolean primaryKey;
}
