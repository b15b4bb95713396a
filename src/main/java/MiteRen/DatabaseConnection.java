/*
 * Wraps a JDBC Connection. It finds tables by exact name, prepares SqlQuery text with the query's
 * fetch size, and binds positional parameters before running a statement.
 */
package MiteRen;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;

/** A relational database reached through a JDBC connection. */
public class DatabaseConnection {

    public static final int QUERY = 1;

    private final Connection connection;

    public DatabaseConnection(Connection connection) { this.connection = connection; }

    public FieldDef[] getTables(String catalog, String schema, String name, String[] types) throws SQLException {
        List<FieldDef> tables = new ArrayList<>();
        try (ResultSet results = connection.getMetaData().getTables(catalog, schema, name, types)) {
            while (results.next()) {
                // The metadata name argument is a pattern, so only rows whose TABLE_NAME equals
                // name exactly are kept. Each match becomes a FieldDef with no alias.
                if (results.getString("TABLE_NAME").equals(name)) {
                    tables.add(new FieldDef(name, null));
                }
            }
        }
        return tables.toArray(new FieldDef[0]);
    }

    public DbStatement prepare(SqlQuery query) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(query.sqlText().text());
        statement.setFetchSize(query.fetchSize());
        return new DbStatement(statement);
    }

    public DbResultSet execute(DbStatement statement, Object[] parameters, int kind) throws SQLException {
        PreparedStatement prepared = statement.statement;
        // Parameters bind from JDBC index 1 in array order. A null array binds nothing.
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            prepared.setObject(i + 1, parameters[i]);
        }
        // QUERY uses executeQuery. Any other kind uses execute and keeps its result set only when
        // one was produced; otherwise it wraps null, so next returns false.
        return new DbResultSet(kind == QUERY ? prepared.executeQuery() : prepared.execute() ? prepared.getResultSet() : null);
    }
}
