/*
 * Looks labels up by ordinal; for example, NOT_IN, at ordinal 8, gives "not in".
 */
package MiteRen;

/** The SQL word of each operator. */
public class OperatorLabels {

    private static final String[] LABELS = {"=", "<>", ">", ">=", "<", "<=", "like", "in", "not in", "is", "is not", "contains"};

    public static String getLabel(Operator op) {
        return LABELS[op.ordinal()];
    }
}
