package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.zohobooks.ZohoBooksSPResultSet;
import cdata.jdbc.zohobooks.ZohoBooksStatement;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.ZohoBooksService;

class DriverTest {

    static ZohoBooksService service;
    static Connection connection;

    @BeforeAll
    static void connect() throws Exception {
        service = ZohoBooksService.start(0);
        connection = DriverManager.getConnection("jdbc:zohobooks:URL=http://127.0.0.1:" + service.port() + "/api/v3;OrganizationId=10");
    }

    @AfterAll
    static void stop() throws SQLException {
        connection.close();
        service.stop();
    }

    /** Invoices pages by 2 rows, so the three rows that pass the filter come from two pages. */
    @Test
    void selectFiltersSortsAndReadsEveryPage() throws SQLException {
        Statement statement = connection.createStatement();
        assertInstanceOf(ZohoBooksStatement.class, statement);
        ResultSet rows = statement.executeQuery("SELECT InvoiceId, Total, Date FROM Invoices WHERE Total > 100 ORDER BY Date DESC");
        ResultSetMetaData columns = rows.getMetaData();
        assertEquals(3, columns.getColumnCount());
        assertEquals(Types.DECIMAL, columns.getColumnType(2));
        List<String> read = new ArrayList<>();
        while (rows.next()) {
            read.add(rows.getString("InvoiceId") + " " + rows.getBigDecimal(2) + " " + rows.getDate("date"));
        }
        assertEquals(List.of("5005 510.00 2024-05-30", "5003 300.00 2024-03-15", "5001 120.50 2024-01-05"), read);
        assertSame(statement, rows.getStatement());
    }

    @Test
    void execUploadsTwoFiles(@TempDir Path folder) throws Exception {
        Path pdf = Files.writeString(folder.resolve("bill.pdf"), "%PDF-1.4");
        Path png = Files.write(folder.resolve("scan.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ResultSet rows = connection.createStatement().executeQuery("EXEC UploadAttachment Attachments = '" + pdf + ";" + png
                + "', EntityName = 'inv1', Description = 'two files'");
        assertInstanceOf(ZohoBooksSPResultSet.class, rows);
        List<String> files = new ArrayList<>();
        while (rows.next()) {
            if (rows.getString("file_name") != null) {
                files.add(rows.getString("file_name") + " " + rows.getInt("size"));
            }
        }
        assertEquals(List.of("bill.pdf 8", "scan.png 4"), files);
        List<?> received = (List<?>) service.received().get("attachments");
        assertEquals("image/png", ((Map<?, ?>) received.get(1)).get("content_type"));
    }

    @Test
    void errorsSayWhatIsWrong() {
        assertEquals("Table Bills does not exist",
                assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("SELECT * FROM Bills")).getMessage());
        assertEquals("Only SELECT and EXEC are supported, not DELETE", assertThrows(SQLFeatureNotSupportedException.class,
                () -> connection.createStatement().execute("DELETE FROM Invoices")).getMessage());
        assertTrue(assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:zohobooks:OrganizationId=10"))
                .getMessage().startsWith("The URL setting is required"));
    }
}
