/*
 * Holds the PreparedStatement that DatabaseConnection.execute binds and runs. close releases it.
 */
package MiteRen;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A statement prepared by a DatabaseConnection. */
public class DbStatement {

    final PreparedStatement statement;

    DbStatement(PreparedStatement statement) { this.statement = statement; }
    public void close() throws SQLException { statement.close(); }
}
