/*
 * Carries the state a script runs with: caller, output and error streams, registry, database and
 * several variable scopes. Null streams are replaced by fresh in-memory buffers. createChild
 * shares the registry, database and state scope with the parent but gets new local, parameter and
 * named scopes and an empty environment stack. getVisibleScope merges the parameter, environment
 * and local scopes into a single new scope for lookups.
 */
package MiteRen;

import java.io.*;
import java.util.*;

/** Where a script runs: caller, streams (null: one of its own), scopes, registry and database. */
public class EngineContext {

    public ModuleEnvironment module = new ModuleEnvironment();
    public OutputStream out;
    public Map<String, Object> extensions = new HashMap<>();
    public String options;

    private OutputStream err;
    private final ResultReceiver caller;
    private final Registry registry;
    private final DatabaseConnection database;
    private final VariableScope localScope = new VariableScope();
    private VariableScope stateScope = new VariableScope();
    private VariableScope paramScope = new VariableScope();
    /**
     * Named scopes are created on first use by declareScope, and the same instance is returned on
     * later calls.
     */
    private final Map<String, VariableScope> scopes = new HashMap<>();
    /**
     * Environment scopes in the order they were pushed; popEnvironment removes the newest.
     */
    private final ArrayDeque<VariableScope> environments = new ArrayDeque<>();

    public EngineContext(ResultReceiver caller, OutputStream out, OutputStream err, Registry registry,
            DatabaseConnection database) {
        this.caller = caller;
        this.out = out == null ? new ByteArrayOutputStream() : out;
        this.err = err == null ? new ByteArrayOutputStream() : err;
        this.registry = registry;
        this.database = database;
    }

    public EngineContext createChild(ResultReceiver caller, OutputStream out, OutputStream err) {
        EngineContext child = new EngineContext(caller, out, err, registry, database);
        child.stateScope = stateScope;
        return child;
    }

    public ResultReceiver getCaller() { return caller; }
    public Registry getRegistry() { return registry; }
    public DatabaseConnection getDatabase() { return database; }
    public OutputStream getErr() { return err; }
    public void setErr(OutputStream err) { this.err = err; }
    public InputStream openResource(String path) { return getClass().getClassLoader().getResourceAsStream(path); }
    public VariableScope getLocalScope() { return localScope; }
    /**
     * The current scope is always the local scope.
     */
    public VariableScope getCurrentScope() { return localScope; }
    public VariableScope getStateScope() { return stateScope; }
    public VariableScope getParamScope() { return paramScope; }
    public VariableScope declareScope(String name) { return scopes.computeIfAbsent(name, key -> new VariableScope()); }
    /**
     * Replaces the parameter scope with the named scope "_input", creating it if needed. Values
     * placed there later are seen as parameters.
     */
    public void declareArgs() { paramScope = declareScope("_input"); }
    /**
     * On an empty stack, removeLast throws NoSuchElementException, so every pop needs a matching
     * push that was actually stored.
     */
    public void popEnvironment() { environments.removeLast(); }

    public String getSourceText(String path) throws ServiceException {
        // Returns null when the class loader cannot find the resource; otherwise SourceUtil loads
        // its text.
        return getClass().getClassLoader().getResource(path) == null ? null : SourceUtil.loadResource(path);
    }

    public void pushEnvironment(VariableScope scope) {
        // Pushing the same scope twice in a row stores it once, so a second pop would remove the
        // entry below it.
        if (environments.peekLast() != scope) {
            environments.add(scope);
        }
    }

    public VariableScope getVisibleScope() {
        // Layers are added in this order: parameters first, then the environments from oldest to
        // newest, then the local scope last.
        VariableScope visible = VariableScope.copyOf(paramScope, false);
        environments.forEach(visible::addAll);
        visible.addAll(localScope);
        return visible;
    }
}
