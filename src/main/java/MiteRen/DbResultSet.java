/*
 * Wraps a JDBC ResultSet that may be null. With null, next returns false and close does nothing,
 * but getString throws NullPointerException.
 */
package MiteRen;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The rows a statement gave, if any. */
public class DbResultSet {

    private final ResultSet results;

    DbResultSet(ResultSet results) { this.results = results; }
    public boolean next() throws SQLException { return results != null && results.next(); }
    public String getString(int column) throws SQLException { return results.getString(column); }

    public void close() throws SQLException {
        if (results != null) {
            results.close();
        }
    }
}
