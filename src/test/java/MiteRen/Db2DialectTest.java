package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Db2DialectTest {

    private final Db2Dialect dialect = new Db2Dialect();

    @Test
    void parsesAndWritesColumnActions() throws Exception {
        String[][] cases = {
                {"ADD amount DECIMAL(10, 2) NOT NULL", " ADD \"AMOUNT\" DECIMAL(10,2) NOT NULL"},
                {"ADD \"Odd\"\"Name\" CHARACTER VARYING(5)", " ADD \"Odd\"\"Name\" CHARACTER VARYING(5)"},
                {"ALTER note SET DATA TYPE VARCHAR(200)", " ALTER \"NOTE\" SET DATA TYPE VARCHAR(200)"},
                {"ALTER price SET DATA TYPE DECIMAL(12, 4)", " ALTER \"PRICE\" SET DATA TYPE DECIMAL(12,4)"},
                {"DROP note", " DROP \"NOTE\""},
                {"RENAME COLUMN a TO b", " RENAME COLUMN \"A\" TO \"B\""},
                {"RENAME a TO b", " RENAME COLUMN \"A\" TO \"B\""}};
        for (String[] c : cases) {
            assertEquals(c[1], dialect.formatAlterAction(dialect.parseAlterStatement(new TokenStream(c[0]))), c[0]);
        }
    }

    @Test
    void writesColumnDefinitionAndPrimaryKey() throws Exception {
        ColumnDef id = dialect.parseColumnDefinition(new TokenStream("id INTEGER PRIMARY KEY"));
        assertEquals(" \"ID\" INTEGER NOT NULL", dialect.formatColumnDefinition(id));
        ColumnDef code = dialect.parseColumnDefinition(new TokenStream("code CHAR(3)"));
        assertEquals(" \"CODE\" CHAR(3)", dialect.formatColumnDefinition(code));
        SqlList<ColumnDef> columns = new SqlList<>();
        columns.add(code);
        assertEquals("", dialect.formatPrimaryKey(columns));
        columns.add(0, id);
        code.primaryKey = true;
        assertEquals("PRIMARY KEY(\"ID\", \"CODE\")", dialect.formatPrimaryKey(columns));
    }

    @Test
    void negateUsesTheDialectsQuoter() throws Exception {
        Db2Dialect brackets = new Db2Dialect(new IdentifierQuoter("[", "]"));
        QualifiedName total = new QualifiedName("total");
        assertEquals("negate([total])", brackets.formatExpression(new FunctionCall("negate", total)));
        assertEquals("ABS(\"total\")", brackets.formatExpression(new FunctionCall("ABS", total)));
    }

    @Test
    void refusesWhatItCannotParseOrWrite() throws Exception {
        assertTrue(assertThrows(ServiceException.class,
                () -> dialect.parseAlterStatement(new TokenStream("MODIFY x"))).getMessage().contains("MODIFY"));
        assertTrue(assertThrows(ServiceException.class,
                () -> dialect.parseAlterStatement(new TokenStream("ADD amount MONEY"))).getMessage().contains("MONEY"));
        SqlList<ColumnDef> columns = new SqlList<>();
        columns.add(new ColumnDef());
        columns.add(new ColumnDef());
        assertThrows(ServiceException.class, () -> dialect.formatAlterAction(new AddColumnAction(columns, false, false)));
    }
}
