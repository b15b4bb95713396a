/*
 * Holds a SQL function name and its argument expressions. The varargs array is stored and returned
 * by getArguments without a copy, so changes to it show through.
 */
package MiteRen;

/** A call of a SQL function. */
public class FunctionCall implements SqlExpression {

    private final String functionName;
    private final SqlExpression[] arguments;

    public FunctionCall(String functionName, SqlExpression... arguments) {
        this.functionName = functionName;
        this.arguments = arguments;
    }

    public String getFunctionName() { return functionName; }
    public SqlExpression[] getArguments() { return arguments; }
}
