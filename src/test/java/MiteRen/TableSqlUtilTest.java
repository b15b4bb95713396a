/*
 * Exercises TableSqlUtil against an in-memory H2 database: checking that a table exists, copying
 * rows between tables, and dropping with or without an existence check. It then turns schema
 * fields into column definitions that Db2Dialect writes.
 */
package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.zohobooks.ZohoBooksConnection;
import java.sql.DriverManager;
import java.util.*;
import org.junit.jupiter.api.Test;

class TableSqlUtilTest {
    @Test
    void checksCopiesAndDropsTables() throws Exception {
        var jdbc = DriverManager.getConnection("jdbc:h2:mem:");
        var sql = jdbc.createStatement();
        sql.execute("CREATE TABLE SOURCE(ID INT) AS VALUES (1), (2); CREATE TABLE TARGET(ID INT)");
        var db = new DatabaseConnection(jdbc);
        var source = new TableRef(null, "PUBLIC", "SOURCE");
        var target = new TableRef(null, null, "TARGET");
        var absent = new TableRef(null, null, "S_URCE"); // as a LIKE pattern, it matches SOURCE
        assertTrue(TableSqlUtil.tableExists(db, source));
        // tableExists must match the name exactly, so the _ in S_URCE does not act as a wildcard.
        assertFalse(TableSqlUtil.tableExists(db, absent));
        TableSqlUtil.copyTableData(db, source, target);
        var count = sql.executeQuery("SELECT COUNT(*) FROM TARGET");
        count.next();
        assertEquals(2, count.getInt(1));
        // With true, a missing table is skipped quietly; with false, the error names it.
        TableSqlUtil.dropTable(db, absent, true);
        assertTrue(assertThrows(Exception.class, () -> TableSqlUtil.dropTable(db, absent, false)).getMessage().contains("S_URCE"));
        TableSqlUtil.dropTable(db, target, true);
        TableSqlUtil.dropTable(db, source, false);
        assertFalse(TableSqlUtil.tableExists(db, source));
    }

    @Test
    void fieldsFeedTheDialect() throws Exception {
        var fields = new ArrayList<>(new ZohoBooksConnection(Map.of("URL", "http://localhost")).loadSchema("Invoices").getFields());
        fields.add(new FieldDef("amount", "Amount", Map.of("type", "DECIMAL", "precision", "10", "scale", "2", "nullable", "false")));
        fields.add(new FieldDef("Created", null, Map.of("type", "TIMESTAMP", "IsLocalDateTime", "true")));
        var text = new StringBuilder();
        for (FieldDef field : fields) {
            // The written name is the second FieldDef argument when given (Amount) and the first
            // otherwise (Created). Precision, scale and nullable false reach the SQL, and a
            // TIMESTAMP with IsLocalDateTime is written as DATETIME.
            text.append(new Db2Dialect().formatColumnDefinition(TableSqlUtil.toColumnDefinition(field)));
        }
        assertEquals(" \"InvoiceId\" VARCHAR \"CustomerName\" VARCHAR \"Status\" VARCHAR \"Date\" DATE \"Total\" DECIMAL"
                + " \"FilterBy\" VARCHAR \"Project\" VARCHAR \"Amount\" DECIMAL(10,2) NOT NULL \"Created\" DATETIME", text.toString());
    }
}
