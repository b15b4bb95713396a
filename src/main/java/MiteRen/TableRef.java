package MiteRen;

/**
 * A database table named by its catalog, schema and name; catalog and schema may be null.
 */
public class TableRef {

    private final String catalog;
    private final String schema;
    private final String name;

    public TableRef(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }
}
