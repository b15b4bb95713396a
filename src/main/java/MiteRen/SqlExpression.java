package MiteRen;

/**
 * A part of SQL that an ExpressionFormatter writes, such as a column reference or a function call.
 */
public interface SqlExpression {
}
