package MiteRen;

/** A part of SQL that an ExpressionFormatter writes. */
public interface SqlExpression {
}
