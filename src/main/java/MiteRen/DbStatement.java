package MiteRen;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A statement prepared by a DatabaseConnection.
 */
public class DbStatement {

    private final PreparedStatement statement;

    DbStatement(PreparedStatement statement) {
        this.statement = statement;
    }

    PreparedStatement getStatement() {
        return statement;
    }

    public void close() throws SQLException {
        statement.close();
    }
}
