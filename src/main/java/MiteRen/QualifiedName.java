package MiteRen;

/**
 * A dotted name such as schema.table.column; as an expression, a column reference.
 */
public class QualifiedName implements SqlExpression {

    private final String[] parts;

    public QualifiedName(String... parts) {
        this.parts = parts;
    }

    public String[] getParts() {
        return parts;
    }

    /**
     * The last part, the name itself.
     */
    public String getName() {
        return parts[parts.length - 1];
    }
}
