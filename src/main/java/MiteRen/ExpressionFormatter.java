package MiteRen;

/**
 * Writes expressions as a dialect's SQL, quoting names with its quoter (double quotes unless set).
 */
public class ExpressionFormatter {

    private final SqlDialect dialect;
    private IdentifierQuoter quoter = IdentifierQuoter.DEFAULT;

    private ExpressionFormatter(SqlDialect dialect) {
        this.dialect = dialect;
    }

    public static ExpressionFormatter forDialect(SqlDialect dialect) {
        return new ExpressionFormatter(dialect);
    }

    public void setQuoter(IdentifierQuoter quoter) {
        this.quoter = quoter;
    }

    public String format(SqlExpression expr) throws Exception {
        if (expr instanceof FunctionCall) {
            return SqlHelper.formatFunction((FunctionCall) expr, this);
        }
        if (expr instanceof QualifiedName) {
            StringBuilder text = new StringBuilder();
            for (String part : ((QualifiedName) expr).getParts()) {
                if (text.length() > 0) {
                    text.append(".");
                }
                text.append(quoter.quote(part));
            }
            return text.toString();
        }
        throw new ServiceException(dialect.getClass().getSimpleName(), "Unsupported expression: " + expr.getClass().getSimpleName());
    }
}
