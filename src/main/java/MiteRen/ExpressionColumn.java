/*
 * Uses the expression text itself as the column name.
 */
package MiteRen;

/** A column computed from an expression. */
public record ExpressionColumn(String expression) implements Column {
    @Override
    public String getName() { return expression; }
}
