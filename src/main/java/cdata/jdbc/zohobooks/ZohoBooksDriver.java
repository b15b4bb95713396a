/*
 * JDBC driver that registers itself when the class loads, and builds connections from a URL and
 * Properties merged into one settings map.
 */
package cdata.jdbc.zohobooks;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/** The JDBC driver: jdbc:zohobooks: URLs whose Key=Value; settings (URL, OrganizationId) go over the Properties. */
public class ZohoBooksDriver implements Driver {

    private static final String PREFIX = "jdbc:zohobooks:";

    static {
        try {
            DriverManager.registerDriver(new ZohoBooksDriver());
        } catch (SQLException e) {
            // A failed registration stops class loading with ExceptionInInitializerError.
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            // Returning null, not throwing, tells DriverManager that the URL belongs to another
            // driver.
            return null;
        }
        // Keys ignore case, and URL settings are put after the Properties, so "url=x" in the URL
        // replaces a URL property.
        Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (info != null) {
            info.stringPropertyNames().forEach(name -> settings.put(name, info.getProperty(name)));
        }
        for (String setting : url.substring(PREFIX.length()).split(";")) {
            int equals = setting.indexOf('=');
            // Pieces without '=', or with nothing before it, are skipped. The value runs past any
            // later '=', but a ';' always ends it.
            if (equals > 0) {
                settings.put(setting.substring(0, equals).trim(), setting.substring(equals + 1).trim());
            }
        }
        return new ZohoBooksConnection(settings);
    }

    public boolean acceptsURL(String url) { return url != null && url.startsWith(PREFIX); }
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[] {new DriverPropertyInfo("URL", null), new DriverPropertyInfo("OrganizationId", null)}; }
    public int getMajorVersion() { return 1; }
    public int getMinorVersion() { return 0; }
    public boolean jdbcCompliant() { return false; }
    public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException("The driver does not log"); }
}
