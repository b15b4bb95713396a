/*
 * Parses and writes SQL fragments for this dialect by overriding SqlDialect hooks. Parsing reads a
 * TokenStream into ColumnDef objects and column alter actions (add, change data type, drop,
 * rename), and formatting turns those same objects back into text, most fragments starting with a
 * space so they can be appended to a statement. Identifiers written here go through the dialect's
 * own quoter, which each constructor sets, while unquoted parsed tokens are case-normalized.
 * Anything these overrides do not recognize is passed to the SqlDialect implementation.
 */
package MiteRen;

public class Db2Dialect extends SqlDialect {

    /**
     * Each constructor replaces this with copy() of either the supplied quoter or DEFAULT, so the
     * initializer value is only seen before the constructor body runs.
     */
    private IdentifierQuoter quoter = IdentifierQuoter.DEFAULT;

    /**
     * Type names handed to SqlHelper.parseDataType when parsing a column definition or an ALTER
     * ... SET DATA TYPE clause; multi-word names such as CHARACTER VARYING are single entries.
     */
    private static final String[] columnTypeNames = {
            "SMALLINT", "INTEGER", "INT", "BIGINT", "DECIMAL", "DEC",
            "NUMERIC", "NUM", "FLOAT", "REAL", "DOUBLE", "DECFLOAT",
            "CHARACTER", "CHAR", "VARCHAR", "CHARACTER VARYING",
            "CHAR VARYING", "CLOB", "CHAR", "GRAPHIC",
            "VARGRAPHIC", "DBCLOB", "NCHAR", "NATIONAL CHAR",
            "NATIONAL CHARACTER", "NVARCHAR", "NCHAR VARYING",
            "CHARACTER", "NCLOB", "BLOB", "DATE", "TIME", "TIMESTAMP", "XML",
            "DB2SECURITYLABEL"
    };

    /**
     * Passing null makes the other constructor fall back to a copy of IdentifierQuoter.DEFAULT.
     */
    public Db2Dialect() {
        this(null);
    }

    public Db2Dialect(IdentifierQuoter qt) {

        if ( qt == null ) {
            quoter = IdentifierQuoter.DEFAULT.copy();
        }
        else {
            quoter = qt.copy();
        }

    }


    /**
     * Returns an empty string for an unnamed identity; otherwise a space followed by the quoted
     * name, ready to append.
     */
    @Override
    public String appendIdentity(IdentitySpec ident) throws Exception {

        StringBuilder buf = new StringBuilder();
        if ( ident.isNamed() ) {
            buf.append(" ");
            buf.append(quoter.quote(ident.getName()));
        }

        return buf.toString();
    }

    @Override
    public String formatToken(SqlToken tok) throws Exception {

        // Quoted tokens keep their exact text and only unquoted ones are case-normalized, so a
        // quoted mixed-case name survives parsing unchanged.
        if ( tok.quoted ) {
            return tok.text;
        }

        return StringUtil.normalizeCase(tok.text);
    }

    @Override
    public String formatAlterAction(AlterAction act) throws Exception {

        // Only column actions of the four types below are formatted here; each result starts with
        // a space, and the ADD, ALTER and DROP cases require exactly one ColumnDef, throwing
        // ServiceException for zero or several.
        if ( act instanceof ColumnAlterAction) {
            ColumnAlterAction columnAction = (ColumnAlterAction)act;
            SqlList<ColumnDef> cols = columnAction.getColumns();
            AlterActionType type = columnAction.getActionType();

            if ( type == AlterActionType.ADD_COLUMN ) {
                if ( cols.size() != 1 ) {
                    throw new ServiceException("DB2Dialect", "Add column action must have one column definition.");
                }

                StringBuffer text = new StringBuffer();
                text.append(" ADD");
                // formatColumnDefinition supplies its own leading space plus the name, type, NOT
                // NULL and DEFAULT parts.
                text.append(formatColumnDefinition(cols.get(0)));
                return text.toString();
            } else if ( type == AlterActionType.ALTER_COLUMN ) {
                if ( cols.size() != 1 ) {
                    throw new ServiceException("DB2Dialect", "Alter column action must have one column definition.");
                }

                StringBuffer text = new StringBuffer();
                text.append(" ALTER");

                ColumnDef colDef = cols.get(0);
                // ALTER <column-name> SET DATA TYPE <data-type>

                text.append(" ").append(quoter.quote(IdentifierUtil.toBareIdentifier(colDef.name, quoter)));
                // Example: column price with typeName DECIMAL, size 10 and scale 2 gives " ALTER "
                // plus the quoted name, then " SET DATA TYPE " plus what formatDataType builds
                // from those three values; nullability and default are not written in this form.
                text.append(" SET DATA TYPE ").append(SqlHelper.formatDataType(colDef.typeName, colDef.size, colDef.scale));
                return text.toString();
            } else if ( type == AlterActionType.DROP_COLUMN ) {

                StringBuffer text = new StringBuffer();
                text.append(" DROP");

                if ( cols.size() != 1 ) {
                    throw new ServiceException("DB2Dialect", "Drop column action must have one column definition.");
                }

                ColumnDef colDef = cols.get(0);
                text.append(" ").append(quoter.quote(IdentifierUtil.toBareIdentifier(colDef.name, quoter)));
                return text.toString();

            } else if ( type == AlterActionType.RENAME_COLUMN ) {

                // Any action typed RENAME_COLUMN must be a RenameColumnAction, otherwise this cast
                // throws ClassCastException.
                RenameColumnAction renameAction = (RenameColumnAction)columnAction;
                StringBuffer text = new StringBuffer();
                // RENAME COLUMN Old Column Name TO New Column Name
                text.append(" RENAME COLUMN");
                // Names are reduced to bare form before quoting, so a name that arrives already
                // quoted is not quoted twice.
                text.append(" ").append(quoter.quote(IdentifierUtil.toBareIdentifier(renameAction.getOldName().getName(), quoter)));
                text.append(" TO ").append(quoter.quote(IdentifierUtil.toBareIdentifier(renameAction.getNewName().getName(), quoter)));
                return text.toString();
            }
        }

        // Non-column actions and any other action type.
        return super.formatAlterAction(act);
    }

    @Override
    public AlterAction parseAlterStatement(TokenStream parser) throws Exception {

        SqlToken tok = parser.peek();
        // Offset of the SET token in an ALTER clause: "ALTER COLUMN price SET" puts SET at
        // peek(3), while "ALTER price SET" puts it at peek(2). It is computed before the keyword
        // checks, so every call looks one token ahead.
        int set = parser.peek(1).matches("COLUMN") ? 3 : 2;

        if ( tok.matches("ADD") ) {
            // ADD column definition

            SqlList cols = new SqlList();
            // Consumes ADD and an optional COLUMN, leaving the stream on the column name that
            // parseColumnDefinition reads.
            parser.next();
            skipColumnKeyword(parser);

            cols.add(parseColumnDefinition(parser));
            return new AddColumnAction(cols, false, false);
        } else if ( tok.matches("ALTER") && parser.peek(set).matches("SET") && parser.peek(set + 1).matches("DATA") ) {
            // ALTER column definition
            SqlList cols = new SqlList();

            // <column-name>
            parser.next();
            // After ALTER and an optional COLUMN the next token is the column name; the lookahead
            // above already confirmed that SET and DATA follow it, so the nested checks below
            // match.
            skipColumnKeyword(parser);
            SqlToken colNameTok = parser.next();

            ColumnDef colDef = new ColumnDef();

            // toIdentifier is used here, whereas parseColumnDefinition names columns through
            // formatToken.
            colDef.name = SqlHelper.toIdentifier(colNameTok, this);

            // SET

            if ( parser.peek().matches("SET") ) {
                parser.next();

                // DATA

                if ( parser.peek().matches("DATA") ) {
                    parser.next();

                    // TYPE

                    parser.expect("TYPE");

                    // <data-type>

                    DataTypeSpec sp = SqlHelper.parseDataType(parser, columnTypeNames);
                    colDef.typeName = sp.getTypeName();
                    // One argument sets only size, two set size and scale, further ones are
                    // ignored; arguments {10, 2} give size 10 and scale 2.
                    if ( sp.getArguments().length >= 1 ) {
                        colDef.size = sp.getArguments()[0];
                    }
                    if ( sp.getArguments().length >= 2 ) {
                        colDef.scale = sp.getArguments()[1];
                    }

                    cols.add(colDef);

                    return new AlterColumnAction(cols);
                }
            }
        } else if ( tok.matches("DROP") ) {

            SqlList cols = new SqlList();
            // Every statement starting with DROP lands here; the token after an optional COLUMN
            // becomes the column name.
            parser.next();
            skipColumnKeyword(parser);

            SqlToken colNameTok = parser.next();

            ColumnDef colDef = new ColumnDef();
            colDef.name = SqlHelper.toIdentifier(colNameTok, this);
            cols.add(colDef);

            return new DropColumnAction(cols, false);
        } else if ( tok.matches("RENAME") ) {

            // RENAME <old-column-name> TO <new-column-name>
            // RENAME COLUMN <old-column-name> TO <new-column-name>

            parser.next();

            // COLUMN
            if ( parser.peek().matches("COLUMN") ) {
                parser.next();
            }

            // The old name may be qualified and is read by NameParser, while the new name is a
            // single token wrapped in a QualifiedName.
            QualifiedName oldName = NameParser.parseName(parser, this);

            // TO
            parser.expect("TO");

            // <new-column-name>
            tok = parser.next();
            String newName = SqlHelper.toIdentifier(tok,this);

            return new RenameColumnAction(oldName, new QualifiedName(newName));
        }

        // Anything else, including an ALTER without SET DATA at the computed offset, goes to the
        // superclass parser.
        return super.parseAlterStatement(parser);
    }

    @Override
    public String formatColumnDefinition ( ColumnDef col ) throws Exception {

        StringBuilder buf = new StringBuilder();

        // Output is a leading space, quoted name and type, then optional NOT NULL and DEFAULT; a
        // column flagged primaryKey gets NOT NULL even when nullable is true.
        buf.append(" ").append(quoteIdentifier(col.name));
        buf.append(" ").append(SqlHelper.formatDataType(col.typeName, col.size, col.scale));

        // Primary key columns are always NOT NULL
        if ( (!col.nullable) || col.primaryKey ) {
            buf.append(" NOT NULL");
        }

        // The default text is appended exactly as stored, without quoting; an empty value per
        // StringUtil.isEmpty writes nothing.
        if ( !StringUtil.isEmpty(col.defaultValue) ) {
            buf.append(" DEFAULT ").append(col.defaultValue);
        }

        return buf.toString();
    }

    @Override
    public String formatPrimaryKey(SqlList<ColumnDef> cols) throws Exception {

        // Flagged columns are joined with ", " in list order, so id and code give PRIMARY KEY(
        // plus both quoted names plus ); unlike the column fragments, no leading space is added.
        StringBuilder keys = new StringBuilder();

        for(ColumnDef colDef : cols) {
            if ( colDef.primaryKey ) {
                if( keys.length() > 0) {
                    keys.append(", ");
                }
                keys.append(quoteIdentifier(colDef.name));
            }
        }

        if( keys.length() > 0 ) {
            keys.insert(0, "PRIMARY KEY(");
            keys.append(")");
            return keys.toString();
        }

        // With no column flagged primaryKey, the superclass decides the result.
        return super.formatPrimaryKey(cols);
    }

    /**
     * PRIMARY KEY and NOT NULL may come in either order.
     */
    @Override
    public ColumnDef parseColumnDefinition ( TokenStream parser ) throws Exception {

        // <column> <data-type> (<size>)
        // PRIMARY KEY | NOT NULL

        SqlToken tok = parser.next();
        ColumnDef col = new ColumnDef();

        // formatToken keeps a quoted name as written and case-normalizes an unquoted one.
        col.name = formatToken(tok);

        DataTypeSpec sp = SqlHelper.parseDataType(parser,columnTypeNames);
        col.typeName = sp.getTypeName();
        if ( sp.getArguments().length >= 1 ) {
            col.size = sp.getArguments()[0];
        }

        if ( sp.getArguments().length >= 2 ) {
            col.scale = sp.getArguments()[1];
        }

        // Repeats while the next token starts either constraint, so "PRIMARY KEY NOT NULL", "NOT
        // NULL PRIMARY KEY" and repeats are all accepted; the first other token ends the loop and
        // stays in the stream.
        while ( parser.peek().matches("PRIMARY") || parser.peek().matches("NOT") ) {
            if ( parser.peek().matches("PRIMARY") ) {
                // Primary keys in addition to not null

                parser.next();
                parser.expect("KEY");

                col.primaryKey = true;
            }

            if ( parser.peek().matches("NOT") ) {
                parser.next();
                parser.expect("NULL");

                col.nullable = false;
            }
        }

        return col;
    }

    @Override
    public String formatExpression(SqlExpression expr) throws Exception {

        if ( expr instanceof FunctionCall) {
            FunctionCall callExpr = (FunctionCall)expr;
            // Only calls named NEGATE, matched case-insensitively, get a formatter bound to this
            // dialect and its quoter; every other expression goes to the superclass.
            if ( StringUtil.equalsIgnoreCase(callExpr.getFunctionName(), "NEGATE") ) {
                ExpressionFormatter neg = ExpressionFormatter.forDialect(this);
                neg.setQuoter(this.quoter);
                return SqlHelper.formatFunction(callExpr, neg);
            }
        }

        return super.formatExpression(expr);
    }


    /**
     * Consumes an optional COLUMN keyword so both "ADD COLUMN x" and "ADD x" forms parse.
     */
    private static void skipColumnKeyword ( TokenStream parser ) throws Exception {
        if ( parser.peek().matches("COLUMN") ) {
            parser.next();
        }
    }

    private String quoteIdentifier ( String ident ) {
        // Make sure that we are quoting a truly bare identifier, and escape
        // if needed.  Use regular quoter for actual quoting.
        return quoter.quote(IdentifierUtil.toBareIdentifier(ident, quoter));
    }

}
