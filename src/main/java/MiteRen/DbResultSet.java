package MiteRen;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The rows a statement gave; a statement that gives none has no rows.
 */
public class DbResultSet {

    private final ResultSet results;

    DbResultSet(ResultSet results) {
        this.results = results;
    }

    public boolean next() throws SQLException {
        return results != null && results.next();
    }

    /**
     * The value of a column of the current row, counted from 1.
     */
    public String getString(int column) throws SQLException {
        return results.getString(column);
    }

    public void close() throws SQLException {
        if (results != null) {
            results.close();
        }
    }
}
