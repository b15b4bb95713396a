package cdata.jdbc.zohobooks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The example program: connects to the service on this machine at the port given as its argument
 * (the stand-in in stubs/), runs one SELECT and one EXEC that uploads a file, and prints the rows.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String url = "jdbc:zohobooks:URL=http://127.0.0.1:" + args[0] + "/api/v3;OrganizationId=1;";
        Path file = Files.writeString(Files.createTempDirectory("example").resolve("note.pdf"), "%PDF-1.4 example");
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
            print(statement.executeQuery("SELECT InvoiceId, CustomerName, Status, Total FROM Invoices WHERE Total > 100 ORDER BY CustomerName"));
            print(statement.executeQuery("EXEC UploadAttachment Attachments = '" + file.toString().replace("'", "''")
                    + "', Description = 'Example upload', Tags = 'example'"));
        }
    }

    private static void print(ResultSet rows) throws SQLException {
        ResultSetMetaData columns = rows.getMetaData();
        while (rows.next()) {
            StringBuilder line = new StringBuilder();
            for (int i = 1; i <= columns.getColumnCount(); i++) {
                line.append(i > 1 ? ", " : "").append(columns.getColumnLabel(i)).append(" = ").append(rows.getString(i));
            }
            System.out.println(line);
        }
    }
}
