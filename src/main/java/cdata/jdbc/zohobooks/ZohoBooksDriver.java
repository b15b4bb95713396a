package cdata.jdbc.zohobooks;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * The JDBC driver: URLs are jdbc:zohobooks: followed by Key=Value; settings, which are merged over
 * the Properties (names ignore case). URL, the service's API address, is required; OrganizationId
 * is sent with each request.
 */
public class ZohoBooksDriver implements Driver {

    static final String PREFIX = "jdbc:zohobooks:";

    static {
        try {
            DriverManager.registerDriver(new ZohoBooksDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (info != null) {
            for (String name : info.stringPropertyNames()) {
                settings.put(name, info.getProperty(name));
            }
        }
        for (String setting : url.substring(PREFIX.length()).split(";")) {
            int equals = setting.indexOf('=');
            if (equals > 0) {
                settings.put(setting.substring(0, equals).trim(), setting.substring(equals + 1).trim());
            }
        }
        return new ZohoBooksConnection(settings);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        DriverPropertyInfo address = new DriverPropertyInfo("URL", null);
        address.required = true;
        address.description = "The address of the service's API";
        DriverPropertyInfo organization = new DriverPropertyInfo("OrganizationId", null);
        organization.description = "The organization that each request is for";
        return new DriverPropertyInfo[] {address, organization};
    }

    @Override public boolean acceptsURL(String url) { return url != null && url.startsWith(PREFIX); }
    @Override public int getMajorVersion() { return 1; }
    @Override public int getMinorVersion() { return 0; }
    @Override public boolean jdbcCompliant() { return false; }
    @Override public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException("The driver does not log"); }
}
