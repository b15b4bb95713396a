package cdata.jdbc.zohobooks;

import MiteRen.ofc;
import MiteRen.xfc;

import java.sql.SQLException;
import java.sql.Statement;

public class ZohoBooksStatement
extends xfc
implements Statement {
    public ZohoBooksStatement(ofc connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // The caller's JDBC type, concurrency and holdability values pass through unchanged, after
        // the fixed argument 2.
        super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
