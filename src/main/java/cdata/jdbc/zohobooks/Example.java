/*
 * Shows the driver at work: writes a small temporary file, connects to a local service on the port
 * given as the first argument, then prints the rows of a query and of an upload procedure.
 */
package cdata.jdbc.zohobooks;

import java.nio.file.Files;
import java.sql.*;

/** The example program: a SELECT and an EXEC upload on the service at 127.0.0.1:<port>. */
public class Example {
    public static void main(String[] args) throws Exception {
        var file = Files.writeString(Files.createTempFile("example", ".pdf"), "%PDF-1.4");
        try (var connection = DriverManager.getConnection("jdbc:zohobooks:URL=http://127.0.0.1:" + args[0] + "/api/v3;OrganizationId=1");
                var statement = connection.createStatement()) {
            print(statement.executeQuery("SELECT InvoiceId, CustomerName, Total FROM Invoices WHERE Total > 100 ORDER BY CustomerName"));
            print(statement.executeQuery("EXEC UploadAttachment Attachments = '" + file + "', Description = 'example'"));
        }
    }

    private static void print(ResultSet rows) throws SQLException {
        int columns = rows.getMetaData().getColumnCount();
        // Each row prints as label = value pairs on one line; columns are numbered from 1.
        while (rows.next()) {
            for (int i = 1; i <= columns; i++) {
                System.out.print(rows.getMetaData().getColumnLabel(i) + " = " + rows.getString(i) + (i < columns ? ", " : "\n"));
            }
        }
    }
}
