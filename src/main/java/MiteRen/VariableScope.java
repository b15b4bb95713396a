package MiteRen;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Variables of a script, names to values in the order they were set, with an optional scope name.
 */
public class VariableScope extends LinkedHashMap<String, Object> {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds every variable of the map, replacing those of the same name; null adds nothing.
     */
    public void addAll(Map<String, ?> variables) {
        if (variables != null) {
            putAll(variables);
        }
    }

    /**
     * Replaces this scope's variables with those of the other; with withName, its name too.
     */
    public void copyFrom(VariableScope scope, boolean withName) {
        clear();
        addAll(scope);
        if (withName) {
            name = scope.name;
        }
    }

    public static VariableScope copyOf(VariableScope scope, boolean withName) {
        VariableScope copy = new VariableScope();
        copy.copyFrom(scope, withName);
        return copy;
    }
}
