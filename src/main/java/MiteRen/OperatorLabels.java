package MiteRen;

/**
 * The SQL word of each operator, such as "&gt;=" for BIGGER_EQUAL or "not in" for NOT_IN.
 */
public class OperatorLabels {

    private static final String[] LABELS = {"=", "<>", ">", ">=", "<", "<=", "like", "in", "not in", "is", "is not", "contains"};

    public static String getLabel(Operator op) {
        return LABELS[op.ordinal()];
    }
}
