package MiteRen;

import java.sql.Types;

/**
 * Contains schema-oriented utility methods.
 */
public class TableSqlUtil {

    /**
     * Filled lazily by getSqlBuilder and used by dropTable. Assigning it directly changes the
     * builder dropTable uses.
     */
    public static SqlBuilder sqlBuilder = null;

    /**
     * Check whether the given database table exists in the database.
     *
     * @param conn  a database connection
     * @param table the table to check
     * @return true if the table exists, false if not
     */
    public static boolean tableExists(DatabaseConnection conn, TableRef table) {
        // Any exception is read as "does not exist", so a failed lookup also returns false.
        try {
            FieldDef[] tableDefs = conn.getTables(
                    table.getCatalog(),
                    table.getSchema(),
                    table.getName(),
                    null
            );

            // If we are able to retrieve some or more table definition(s), we
            // consider the table exists
            if(tableDefs != null && tableDefs.length > 0) {
                return true;
            }

        } catch (Exception e) {
            // in case something happened, we should assume the table does not
            // exist
        }

        // If we reach here, the table is not found
        return false;
    }

    /**
     * Drop the table specified in the given connection.
     *
     * @param conn  a database connection
     * @param table the table to drop
     * @param ifExists if true, only drop if the table exists
     * @throws Exception if the table could not be dropped
     */
    public static void dropTable(DatabaseConnection conn, TableRef table, boolean ifExists)
            throws Exception
    {
        // The existence check and the drop are separate calls, so the table can still change in
        // between.
        if(ifExists && !tableExists(conn, table)) {
            // Table does not exist, there is nothing to drop
            return;
        }

        DbStatement stmt = null;
        DbResultSet rs = null;

        try {
            String sql = "DROP TABLE " + TableSqlUtil.getSqlBuilder().quoteTable(table);//No I18n

            // Get prepared statement
            stmt = conn.prepare(new SqlQuery(SqlText.ofText(sql), 1));

            // Execute the statement
            rs = conn.execute(stmt, null, 2);

        } finally {
            // Close errors are swallowed so that they cannot hide an exception from the drop
            // itself.
            if(rs != null) {
                try { rs.close(); } catch (Exception e) { /* ignore exception here */ }
            }

            if(stmt != null) {
                try { stmt.close(); } catch (Exception e) { /* ignore exception here */ }
            }
        }
    }

    /**
     * Copy the table data from <code>srcTable</code> to
     * <code>targetTable</code>.
     *
     * @param conn        a database connection
     * @param srcTable    the source table
     * @param targetTable the target table
     * @throws Exception if the data could not be copied
     */
    public static void copyTableData(DatabaseConnection conn, TableRef srcTable,
                                     TableRef targetTable) throws Exception {

        // Uses its own SqlBuilder.getInstance() result rather than the cached builder.
        SqlBuilder sqlBuilder = SqlBuilder.getInstance();

        TableQuery selectQuery = new TableQuery(null);
        selectQuery.setTable(srcTable);
        selectQuery.setSource(new NameSource(targetTable.getName()));
        DbStatement statement = null;
        DbResultSet results = null;

        try {
            statement = conn.prepare(new SqlQuery(SqlText.ofText(sqlBuilder.build(selectQuery)), 1));
            results   = conn.execute(statement, null, 0);
        } finally {
            if(results != null) {
                try { results.close(); } catch (Exception e) { /* ignore exception here */ }
            }
            if(statement != null) {
                try { statement.close(); } catch (Exception e) { /* ignore exception here */ }
            }
        }

    }

    /**
     * Prefers the alias over the name. Numeric types take their size from precision, temporal
     * types from scale, and all others from length. For example, DECIMAL with precision 10 and
     * scale 2 gives size "10" and scale "2".
     */
    public static ColumnSpec toColumnDefinition(FieldDef fd) {
        ColumnSpec cd = new ColumnSpec();
        int sqlType = fd.getSqlType();

        cd.name = (fd.getAlias() == null)
                ? fd.getName() : fd.getAlias();
        try {
            // Fields flagged IsLocalDateTime are declared DATETIME. If the attribute cannot be
            // read, the JDBC type name is used.
            if(StringUtil.toBoolean(fd.getAttribute("IsLocalDateTime"), false)){
                cd.typeName = "DATETIME";//No I18N
            }else {
                cd.typeName = JdbcTypes.getTypeName(sqlType);
            }
        } catch (ServiceException e) {
            cd.typeName = JdbcTypes.getTypeName(sqlType);
        }
        cd.nullable = fd.isNullable();
        cd.special = fd.isSpecial();
        // Column definitions built here never mark a primary key.
        cd.primaryKey = false;
        switch (sqlType) {
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.DOUBLE:
                cd.size = "" + fd.getPrecision();
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                cd.size = "" + fd.getScale();
                break;
            default:
                cd.size = "" + fd.getLength();
        }
        cd.scale = "" + fd.getScale();
        return cd;
    }

    /**
     * Lazy initialisation without synchronisation, so concurrent first calls may each fetch an
     * instance.
     */
    private static SqlBuilder getSqlBuilder() throws Exception {
        if(sqlBuilder == null) {
            sqlBuilder = SqlBuilder.getInstance();
        }

        return sqlBuilder;
    }
}
