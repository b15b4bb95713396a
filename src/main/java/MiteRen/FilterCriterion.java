package MiteRen;

/**
 * One WHERE criterion: a column, an operator and its value, or its values for an IN list.
 */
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

    public String[] getValues() {
        return values;
    }

    /**
     * The value as a key of ModuleRegistry.valueMappings, as IN list values are looked up.
     */
    public String getKey() {
        return value;
    }
}
