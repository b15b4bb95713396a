/*
 * Provides a JDBC Statement bound to a connection, with every behavior inherited from
 * BaseStatement.
 */
package cdata.jdbc.zohobooks;

import MiteRen.BaseConnection;
import MiteRen.BaseStatement;

import java.sql.SQLException;
import java.sql.Statement;

public class ZohoBooksStatement
extends BaseStatement
implements Statement {
    public ZohoBooksStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // Passes a fixed 2 ahead of the caller's type, concurrency and holdability values.
        super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
