/*
 * Writes SQL with every name part quoted by IdentifierQuoter.DEFAULT, through one shared instance.
 */
package MiteRen;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Writes the SQL of table queries. */
public class SqlBuilder {

    private static final SqlBuilder INSTANCE = new SqlBuilder();

    public static SqlBuilder getInstance() throws Exception { return INSTANCE; }

    public String quoteTable(TableRef table) {
        // A null or empty catalog or schema is dropped, so a table with only a schema and a name
        // gives two quoted parts joined by one dot.
        return Stream.of(table.getCatalog(), table.getSchema(), table.getName()).filter(part -> !StringUtil.isEmpty(part))
                .map(IdentifierQuoter.DEFAULT::quote).collect(Collectors.joining("."));
    }

    public String build(TableQuery query) {
        return "INSERT INTO " + IdentifierQuoter.DEFAULT.quote(query.getSource().getName()) + " SELECT * FROM " + quoteTable(query.getTable());
    }
}
