/*
 * An immutable record of one service parameter; its get methods return the same components as the
 * record accessors.
 */
package MiteRen;

/** A parameter sent to the service, and the column it filters, if any. */
public record FilterParam(String name, String value, Operator operator, FieldDef field) {
    public String getName() { return name; }
    public String getValue() { return value; }
    public FieldDef getField() { return field; }
}
