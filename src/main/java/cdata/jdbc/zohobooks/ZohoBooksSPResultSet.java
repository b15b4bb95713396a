/*
 * Exposes a ResultTable as a JDBC ResultSet, inheriting all behavior from BaseResultSet.
 */
package cdata.jdbc.zohobooks;

import MiteRen.BaseConnection;
import MiteRen.BaseResultSet;
import MiteRen.ResultTable;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ZohoBooksSPResultSet
extends BaseResultSet
implements ResultSet {
    /**
     * Package-private, so only code in this package can build these.
     */
    ZohoBooksSPResultSet(ResultTable source, BaseConnection connection) throws SQLException {
        super(source, connection);
    }
}
