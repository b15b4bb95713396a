/*
 * Immutable table name with its parts; SqlBuilder.quoteTable quotes whichever parts are non-empty
 * and joins them with dots.
 */
package MiteRen;

/** A database table; catalog and schema may be null. */
public class TableRef {

    private final String catalog, schema, name;

    public TableRef(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() { return catalog; }
    public String getSchema() { return schema; }
    public String getName() { return name; }
}
