/*
 * Turns function calls and qualified names into SQL text. Function calls go to SqlHelper along
 * with this formatter.
 */
package MiteRen;

import java.util.Arrays;
import java.util.stream.Collectors;

/** Writes expressions as SQL, quoting names with its quoter. */
public class ExpressionFormatter {

    private IdentifierQuoter quoter = IdentifierQuoter.DEFAULT;

    public static ExpressionFormatter forDialect(SqlDialect dialect) { return new ExpressionFormatter(); }
    public void setQuoter(IdentifierQuoter quoter) { this.quoter = quoter; }

    public String format(SqlExpression expr) throws Exception {
        if (expr instanceof FunctionCall call) {
            return SqlHelper.formatFunction(call, this);
        }
        if (expr instanceof QualifiedName name) {
            // Each part of a qualified name is quoted on its own and the parts are joined with
            // dots, so schema and t give quote(schema).quote(t).
            return Arrays.stream(name.parts).map(quoter::quote).collect(Collectors.joining("."));
        }
        // Any other expression type fails with a ServiceException naming its class.
        throw new ServiceException("ExpressionFormatter", "Unsupported expression: " + expr.getClass().getSimpleName());
    }
}
