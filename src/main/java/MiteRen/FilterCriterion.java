/*
 * Holds one WHERE criterion: its field, its operator, and either a single value, which getKey also
 * returns, or the values array used for IN lists.
 */
package MiteRen;

/** One WHERE criterion; values holds an IN list. */
public class FilterCriterion {

    public FieldDef field;
    public Operator operator;
    public String value;
    private final String[] values;

    public FilterCriterion(FieldDef field, Operator operator, String value, String[] values) {
        this.field = field;
        this.operator = operator;
        this.value = value;
        this.values = values;
    }

    public String[] getValues() { return values; }
    public String getKey() { return value; }
}
