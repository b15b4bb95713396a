package MiteRen;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * State shared by the contexts of one run: the definitions of the scripts being run, innermost last,
 * and the names of the extensions that a child context takes from its caller.
 */
public class ModuleEnvironment {

    public final Stack<ScriptDefinition> callStack = new Stack<>();

    public final List<String> extensionNames = new ArrayList<>();
}
