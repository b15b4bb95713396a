package MiteRen;

/**
 * Writes the SQL of table queries, quoting names with IdentifierQuoter.DEFAULT.
 */
public class SqlBuilder {

    private static final SqlBuilder INSTANCE = new SqlBuilder();

    public static SqlBuilder getInstance() throws Exception {
        return INSTANCE;
    }

    /**
     * The table's catalog, schema and name, those present, each quoted and joined by ".".
     */
    public String quoteTable(TableRef table) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {table.getCatalog(), table.getSchema(), table.getName()}) {
            if (!StringUtil.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(".");
                }
                text.append(IdentifierQuoter.DEFAULT.quote(part));
            }
        }
        return text.toString();
    }

    /**
     * Copies all rows of the query's table into its source: INSERT INTO source SELECT * FROM table.
     */
    public String build(TableQuery query) {
        return "INSERT INTO " + IdentifierQuoter.DEFAULT.quote(query.getSource().getName())
                + " SELECT * FROM " + quoteTable(query.getTable());
    }
}
