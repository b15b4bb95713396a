/*
 * An immutable pair of a SQL type name and its arguments, for example VARCHAR with {"50"}. The
 * array is stored and returned as given.
 */
package MiteRen;

/** A data type read from SQL: its name and arguments. */
public class DataTypeSpec {

    private final String typeName;
    private final String[] arguments;

    public DataTypeSpec(String typeName, String[] arguments) {
        this.typeName = typeName;
        this.arguments = arguments;
    }

    public String getTypeName() { return typeName; }
    public String[] getArguments() { return arguments; }
}
