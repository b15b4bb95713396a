package cdata.jdbc.zohobooks;

import MiteRen.dib;
import MiteRen.ofc;
import MiteRen.wfc;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * The product's connection: its statements are ZohoBooksStatements and a procedure's rows come
 * back in a ZohoBooksSPResultSet.
 */
public class ZohoBooksConnection extends ofc {

    public ZohoBooksConnection(Map<String, String> settings) throws SQLException {
        super(settings);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return new ZohoBooksStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    protected wfc createProcedureResultSet(dib source) throws SQLException {
        return new ZohoBooksSPResultSet(source, this);
    }
}
