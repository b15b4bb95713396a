/*
 * Runs SQL through the JDBC driver against the local service from stubs, which serves Invoices
 * from stubs/data. One connection and one statement are shared by every test, and the service
 * stops after all of them have run.
 */
package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.zohobooks.*;
import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.*;
import stubs.ZohoBooksService;

class DriverTest {
    static ZohoBooksService service;
    static Statement statement;

    @BeforeAll
    static void connect() throws Exception {
        // Port 0 lets the system pick a free port; port() reads it back for the URL.
        service = ZohoBooksService.start(0);
        statement = DriverManager.getConnection("jdbc:zohobooks:URL=http://127.0.0.1:" + service.port() + "/api/v3;OrganizationId=10")
                .createStatement();
    }

    @AfterAll
    static void stop() { service.stop(); }

    // Invoices pages by 2 rows: the 3 rows come from two pages.
    @Test
    void selectFiltersSortsAndReadsEveryPage() throws SQLException {
        assertInstanceOf(ZohoBooksStatement.class, statement);
        // Total > 100 drops the rows at or below 100, and DESC puts the latest Date first. Column
        // 2 must report DECIMAL, and getDate must accept the lower-case label date.
        var rows = statement.executeQuery("SELECT InvoiceId, Total, Date FROM Invoices WHERE Total > 100 ORDER BY Date DESC");
        assertEquals(Types.DECIMAL, rows.getMetaData().getColumnType(2));
        var read = new ArrayList<String>();
        while (rows.next()) {
            read.add(rows.getString("InvoiceId") + " " + rows.getBigDecimal(2) + " " + rows.getDate("date"));
        }
        assertEquals(List.of("5005 510.00 2024-05-30", "5003 300.00 2024-03-15", "5001 120.50 2024-01-05"), read);
        // getStatement must return the very statement that ran the query.
        assertSame(statement, rows.getStatement());
    }

    @Test
    void aMultiValueColumnFiltersByOneValue() throws SQLException {
        // Status holds several values per row, yet = 'paid' returns just the matching rows, each
        // read as that single value.
        var rows = statement.executeQuery("SELECT Status FROM Invoices WHERE Status = 'paid'");
        var read = new ArrayList<String>();
        while (rows.next()) {
            read.add(rows.getString(1));
        }
        assertEquals(List.of("paid", "paid"), read);
    }

    @Test
    void errorsSayWhatIsWrong() {
        // Each message is compared whole or by its start, covering an unknown table, an operator a
        // column does not support, an unsupported statement kind, and a connection string without
        // URL.
        assertEquals("Table Bills does not exist", assertThrows(SQLException.class, () -> statement.execute("SELECT * FROM Bills")).getMessage());
        assertEquals("The filter Total <> is not supported by Invoices", assertThrows(SQLException.class,
                () -> statement.execute("SELECT * FROM Invoices WHERE Total <> 80")).getMessage());
        assertEquals("Only SELECT and EXEC are supported, not DELETE", assertThrows(SQLFeatureNotSupportedException.class,
                () -> statement.execute("DELETE FROM Invoices")).getMessage());
        assertTrue(assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:zohobooks:OrganizationId=10"))
                .getMessage().startsWith("The URL setting is required"));
    }
}
