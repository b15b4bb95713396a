/*
 * Variable map that keeps insertion order and can copy another scope; the copies share the same
 * value objects.
 */
package MiteRen;

import java.util.LinkedHashMap;
import java.util.Map;

/** A script's variables in the order they were set, with an optional scope name. */
public class VariableScope extends LinkedHashMap<String, Object> {

    private String name;

    public void setName(String name) { this.name = name; }

    public void addAll(Map<String, ?> variables) {
        if (variables != null) {
            putAll(variables);
        }
    }

    /**
     * The map is cleared first, so keys missing from the source don't survive. The name comes
     * along only when withName is set, so copyOf without it leaves the name null.
     */
    public void copyFrom(VariableScope scope, boolean withName) {
        clear();
        addAll(scope);
        name = withName ? scope.name : name;
    }

    public static VariableScope copyOf(VariableScope scope, boolean withName) {
        VariableScope copy = new VariableScope();
        copy.copyFrom(scope, withName);
        return copy;
    }
}
