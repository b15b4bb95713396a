/*
 * Connection that passes its settings map to BaseConnection and only chooses the classes used for
 * statements and procedure result sets.
 */
package cdata.jdbc.zohobooks;

import MiteRen.BaseConnection;
import MiteRen.BaseResultSet;
import MiteRen.ResultTable;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/** The product's connection: it makes ZohoBooksStatements and ZohoBooksSPResultSets. */
public class ZohoBooksConnection extends BaseConnection {

    public ZohoBooksConnection(Map<String, String> settings) throws SQLException {
        super(settings);
    }

    @Override
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
        return new ZohoBooksStatement(this, type, concurrency, holdability);
    }

    @Override
    protected BaseResultSet createProcedureResultSet(ResultTable source) throws SQLException {
        return new ZohoBooksSPResultSet(source, this);
    }
}
