/*
 * Drives Db2Dialect from text to SQL and back. The parse methods read a TokenStream into action or
 * column objects, and the format methods write those objects back out. Unquoted names come out
 * upper-cased and quoted. Quoted names keep their case and their doubled quotes, and the space
 * inside DECIMAL(10, 2) is dropped.
 */
package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Db2DialectTest {
    final Db2Dialect dialect = new Db2Dialect();

    @Test
    void parsesAndWritesColumnActions() throws Exception {
        // Both DROP forms are written as a plain DROP, and both RENAME forms gain COLUMN.
        // formatAlterAction puts the leading space in front of each expected string.
        for (String[] action : new String[][] {
                {"ADD amount DECIMAL(10, 2) NOT NULL", " ADD \"AMOUNT\" DECIMAL(10,2) NOT NULL"},
                {"ADD \"O\"\"d\" CHARACTER VARYING(5)", " ADD \"O\"\"d\" CHARACTER VARYING(5)"},
                {"ALTER note SET DATA TYPE DECIMAL(9,4)", " ALTER \"NOTE\" SET DATA TYPE DECIMAL(9,4)"},
                {"DROP note", " DROP \"NOTE\""},
                {"DROP COLUMN note", " DROP \"NOTE\""},
                {"RENAME COLUMN a TO b", " RENAME COLUMN \"A\" TO \"B\""},
                {"RENAME a TO b", " RENAME COLUMN \"A\" TO \"B\""}}) {
            assertEquals(action[1], dialect.formatAlterAction(dialect.parseAlterStatement(new TokenStream(action[0]))));
        }
    }

    @Test
    void writesColumnDefinitionsAndPrimaryKey() throws Exception {
        var id = dialect.parseColumnDefinition(new TokenStream("id INTEGER NOT NULL PRIMARY KEY"));
        var code = dialect.parseColumnDefinition(new TokenStream("code CHAR(3)"));
        // Each column definition starts with a space, so two of them join without a separator.
        // PRIMARY KEY is left out of the column text and comes only from formatPrimaryKey.
        assertEquals(" \"ID\" INTEGER NOT NULL \"CODE\" CHAR(3)", dialect.formatColumnDefinition(id) + dialect.formatColumnDefinition(code));
        var columns = new SqlList<ColumnDef>();
        columns.add(code);
        // With no primary-key column the clause is empty. Once code is flagged, the key columns
        // follow list order, so inserting id at index 0 puts it first.
        assertEquals("", dialect.formatPrimaryKey(columns));
        columns.add(0, id);
        code.primaryKey = true;
        assertEquals("PRIMARY KEY(\"ID\", \"CODE\")", dialect.formatPrimaryKey(columns));
        // An AddColumnAction built directly from the list, not parsed from text, is refused by
        // formatAlterAction.
        assertThrows(ServiceException.class, () -> dialect.formatAlterAction(new AddColumnAction(columns, false, false)));
    }

    @Test
    void negateUsesTheDialectsQuoter() throws Exception {
        var brackets = new Db2Dialect(new IdentifierQuoter("[", "]"));
        var total = new QualifiedName("total");
        // negate is written with the dialect's bracket quoter, while ABS still gets double quotes.
        // The lower-case name total is kept as given in both.
        assertEquals("negate([total])", brackets.formatExpression(new FunctionCall("negate", total)));
        assertEquals("ABS(\"total\")", brackets.formatExpression(new FunctionCall("ABS", total)));
    }

    @Test
    void refusesUnknownActionsAndTypes() {
        // Each case pairs an input with a word its error must contain: an unknown action, a known
        // action with an unsupported clause, and an unknown type.
        for (String[] actionAndWord : new String[][] {{"MODIFY x", "MODIFY"}, {"ALTER a SET DEFAULT 0", "action: ALTER"}, {"ADD a MONEY", "MONEY"}}) {
            assertTrue(assertThrows(ServiceException.class, () -> dialect.parseAlterStatement(new TokenStream(actionAndWord[0])))
                    .getMessage().contains(actionAndWord[1]));
        }
    }
}
