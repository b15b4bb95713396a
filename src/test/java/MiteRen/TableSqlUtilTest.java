package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

import cdata.jdbc.zohobooks.ZohoBooksConnection;

class TableSqlUtilTest {

    @Test
    void checksCopiesAndDropsTables() throws Exception {
        try (Connection jdbc = DriverManager.getConnection("jdbc:h2:mem:tables");
             Statement sql = jdbc.createStatement()) {
            sql.execute("CREATE TABLE SOURCE(ID INT, NAME VARCHAR(20))");
            sql.execute("CREATE TABLE TARGET(ID INT, NAME VARCHAR(20))");
            sql.execute("INSERT INTO SOURCE VALUES (1, 'a'), (2, 'b')");
            sql.execute("INSERT INTO TARGET VALUES (3, 'c')");
            DatabaseConnection db = new DatabaseConnection(jdbc);
            TableRef source = new TableRef(null, "PUBLIC", "SOURCE");
            TableRef target = new TableRef(null, null, "TARGET");
            TableRef absent = new TableRef(null, null, "ABSENT");

            assertTrue(TableSqlUtil.tableExists(db, source));
            assertFalse(TableSqlUtil.tableExists(db, absent));

            TableSqlUtil.copyTableData(db, source, target);
            try (ResultSet count = sql.executeQuery("SELECT COUNT(*) FROM TARGET")) {
                count.next();
                assertEquals(3, count.getInt(1));
            }

            TableSqlUtil.dropTable(db, absent, true);
            Exception error = assertThrows(Exception.class, () -> TableSqlUtil.dropTable(db, absent, false));
            assertTrue(error.getMessage().contains("ABSENT"), error.getMessage());
            TableSqlUtil.dropTable(db, target, true);
            TableSqlUtil.dropTable(db, source, false);
            assertFalse(TableSqlUtil.tableExists(db, target));
            assertFalse(TableSqlUtil.tableExists(db, source));
        }
    }

    @Test
    void columnDefinitionsOfFieldsFeedTheDialect() throws Exception {
        Db2Dialect dialect = new Db2Dialect();
        StringBuilder text = new StringBuilder();
        for (FieldDef field : new ZohoBooksConnection(Map.of("URL", "http://localhost")).loadSchema("Invoices").getFields()) {
            text.append(dialect.formatColumnDefinition(TableSqlUtil.toColumnDefinition(field)));
        }
        assertEquals(" \"InvoiceId\" VARCHAR \"CustomerName\" VARCHAR \"Status\" VARCHAR \"Date\" DATE"
                + " \"Total\" DECIMAL \"FilterBy\" VARCHAR \"Project\" VARCHAR", text.toString());
        FieldDef amount = new FieldDef("amount", "Amount",
                Map.of("type", "DECIMAL", "precision", "10", "scale", "2", "nullable", "false"));
        assertEquals(" \"Amount\" DECIMAL(10,2) NOT NULL", dialect.formatColumnDefinition(TableSqlUtil.toColumnDefinition(amount)));
        FieldDef created = new FieldDef("Created", null, Map.of("type", "TIMESTAMP", "IsLocalDateTime", "true"));
        assertEquals(" \"Created\" DATETIME", dialect.formatColumnDefinition(TableSqlUtil.toColumnDefinition(created)));
    }
}
