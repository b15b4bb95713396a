package MiteRen;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A relational database reached through a JDBC connection.
 */
public class DatabaseConnection {

    /** The kind of execute that runs any statement and gives its rows, if it has any. */
    public static final int EXECUTE = 0;
    /** The kind of execute that runs a query and gives its rows. */
    public static final int QUERY = 1;
    /** The kind of execute that runs an update or a DDL statement; it gives no rows. */
    public static final int UPDATE = 2;

    private final Connection connection;

    public DatabaseConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * One FieldDef, named for the table, per table that the database's metadata finds.
     */
    public FieldDef[] getTables(String catalog, String schema, String name, String[] types) throws SQLException {
        List<FieldDef> tables = new ArrayList<>();
        try (ResultSet results = connection.getMetaData().getTables(catalog, schema, name, types)) {
            while (results.next()) {
                tables.add(new FieldDef(results.getString("TABLE_NAME"), null));
            }
        }
        return tables.toArray(new FieldDef[0]);
    }

    public DbStatement prepare(SqlQuery query) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(query.getSqlText().getText());
        if (query.getFetchSize() > 0) {
            statement.setFetchSize(query.getFetchSize());
        }
        return new DbStatement(statement);
    }

    /**
     * Binds the parameters, if any, to the statement's "?" in order and runs it as the kind says.
     */
    public DbResultSet execute(DbStatement statement, Object[] parameters, int kind) throws SQLException {
        PreparedStatement prepared = statement.getStatement();
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                prepared.setObject(i + 1, parameters[i]);
            }
        }
        switch (kind) {
            case QUERY:
                return new DbResultSet(prepared.executeQuery());
            case UPDATE:
                prepared.executeUpdate();
                return new DbResultSet(null);
            default:
                return new DbResultSet(prepared.execute() ? prepared.getResultSet() : null);
        }
    }
}
