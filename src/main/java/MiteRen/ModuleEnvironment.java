/*
 * Holds a stack of ScriptDefinitions and a list of extension names; both fields are final, but
 * callers can change their contents freely.
 */
package MiteRen;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** The scripts being run and the extensions a child context takes. */
public class ModuleEnvironment {
    public final Stack<ScriptDefinition> callStack = new Stack<>();
    public final List<String> extensionNames = new ArrayList<>();
}
