/*
 * getName returns the last part, so a.b.c gives c; the parts array is stored without a copy.
 */
package MiteRen;

/** A dotted name; as an expression, a column reference. */
public class QualifiedName implements SqlExpression {

    final String[] parts;

    public QualifiedName(String... parts) { this.parts = parts; }
    public String getName() { return parts[parts.length - 1]; }
}
