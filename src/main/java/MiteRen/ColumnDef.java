package MiteRen;

/**
 * A column definition of CREATE or ALTER TABLE.
 */
public class ColumnDef {

    public String name;
    public String typeName;
    public String size;
    public String scale;
    /** True until NOT NULL is read. */
    public boolean nullable = true;
    public boolean primaryKey;
    public String defaultValue;
}
