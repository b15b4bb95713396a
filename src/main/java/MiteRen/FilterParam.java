package MiteRen;

/**
 * One parameter sent to the service: its name, its value and the column it filters, when there
 * is one. The operator it came from is not kept: the name carries it.
 */
public class FilterParam {

    private final String name;
    private final String value;
    private final FieldDef field;

    public FilterParam(String name, String value, Operator operator, FieldDef field) {
        this.name = name;
        this.value = value;
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public FieldDef getField() {
        return field;
    }
}
