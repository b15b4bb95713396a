package cdata.jdbc.zohobooks;

import MiteRen.dib;
import MiteRen.ofc;
import MiteRen.wfc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ZohoBooksSPResultSet
extends wfc
implements ResultSet {
    /**
     * Package-private, so only this package can create one; the superclass supplies every
     * ResultSet method.
     */
    ZohoBooksSPResultSet(dib source, ofc connection) throws SQLException {
        super(source, connection);
    }
}
