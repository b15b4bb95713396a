package MiteRen;

/**
 * A statement to prepare: its SQL text and the fetch size, the number of rows read from the
 * database at a time (0 leaves the driver's own).
 */
public class SqlQuery {

    private final SqlText sqlText;
    private final int fetchSize;

    public SqlQuery(SqlText sqlText, int fetchSize) {
        this.sqlText = sqlText;
        this.fetchSize = fetchSize;
    }

    public SqlText getSqlText() {
        return sqlText;
    }

    public int getFetchSize() {
        return fetchSize;
    }
}
