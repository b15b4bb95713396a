package MiteRen;

/**
 * A column computed from an expression rather than read from the table; the service can't
 * select or group by it.
 */
public class ExpressionColumn implements Column {

    private final String expression;

    public ExpressionColumn(String expression) {
        this.expression = expression;
    }

    @Override
    public String getName() {
        return expression;
    }
}
