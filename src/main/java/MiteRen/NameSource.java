/*
 * A query source identified only by its table name.
 */
package MiteRen;

/** A query's source named by a table name. */
public class NameSource {

    private final String name;

    public NameSource(String name) { this.name = name; }
    public String getName() { return name; }
}
