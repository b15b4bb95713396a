package MiteRen;

/**
 * A database's SQL dialect: parses ALTER TABLE actions and column definitions and writes them,
 * with keys, identities, tokens and expressions, back as its SQL.
 */
public abstract class SqlDialect {

    public abstract String appendIdentity(IdentitySpec ident) throws Exception;

    public abstract String formatToken(SqlToken tok) throws Exception;

    public abstract String formatColumnDefinition(ColumnDef col) throws Exception;

    public abstract ColumnDef parseColumnDefinition(TokenStream parser) throws Exception;

    /**
     * Refuses an action that the dialect does not write.
     */
    public String formatAlterAction(AlterAction act) throws Exception {
        String name = act instanceof ColumnAlterAction
                ? String.valueOf(((ColumnAlterAction) act).getActionType()) : act.getClass().getSimpleName();
        throw new ServiceException("SqlDialect", "Unsupported alter action: " + name);
    }

    /**
     * Refuses an ALTER TABLE action that the dialect does not read.
     */
    public AlterAction parseAlterStatement(TokenStream parser) throws Exception {
        throw new ServiceException("SqlDialect", "Unsupported ALTER TABLE action: " + parser.peek().text);
    }

    /**
     * With no key column there is no primary key clause.
     */
    public String formatPrimaryKey(SqlList<ColumnDef> cols) throws Exception {
        return "";
    }

    public String formatExpression(SqlExpression expr) throws Exception {
        return ExpressionFormatter.forDialect(this).format(expr);
    }
}
