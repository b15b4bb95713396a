/*
 * Base class that each database's dialect extends. The four abstract methods handle identities,
 * tokens and column definitions, while the other methods give defaults that a dialect may
 * override.
 */
package MiteRen;

/** A database's SQL dialect. */
public abstract class SqlDialect {

    public abstract String appendIdentity(IdentitySpec ident) throws Exception;
    public abstract String formatToken(SqlToken tok) throws Exception;
    public abstract String formatColumnDefinition(ColumnDef col) throws Exception;
    public abstract ColumnDef parseColumnDefinition(TokenStream parser) throws Exception;

    /**
     * By default no ALTER action is written or parsed. The error names the action's class, or the
     * next token, which is not consumed.
     */
    public String formatAlterAction(AlterAction act) throws Exception {
        throw new ServiceException("SqlDialect", "Unsupported alter action: " + act.getClass().getSimpleName());
    }

    public AlterAction parseAlterStatement(TokenStream parser) throws Exception {
        throw new ServiceException("SqlDialect", "Unsupported ALTER TABLE action: " + parser.peek().text);
    }

    public String formatPrimaryKey(SqlList<ColumnDef> cols) throws Exception { return ""; }
    public String formatExpression(SqlExpression expr) throws Exception { return ExpressionFormatter.forDialect(this).format(expr); }
}
