package MiteRen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a script runs: its caller, its streams, its scopes, the registry and an optional database.
 * A root context is made for a Java caller; each script runs in a child of its caller's context.
 * Reports, such as a name that a script can't fill, are written as lines to the err stream.
 */
public class EngineContext implements MessageReporter {

    /** The name of the scope that holds a script's inputs. */
    public static final String INPUT_SCOPE = "_input";

    public ModuleEnvironment module = new ModuleEnvironment();

    public OutputStream out;

    public Map<String, Object> extensions = new HashMap<>();

    public String options;

    private OutputStream err;
    private final ResultReceiver caller;
    private final Registry registry;
    private final DatabaseConnection database;
    private final VariableScope localScope = new VariableScope();
    private final VariableScope stateScope;
    private VariableScope paramScope = new VariableScope();
    private final Map<String, VariableScope> scopes = new HashMap<>();
    private final List<VariableScope> environments = new ArrayList<>();

    /**
     * A root context; a null stream gives it one of its own, and the database may be null.
     */
    public EngineContext(ResultReceiver receiver, OutputStream out, OutputStream err, Registry registry,
            DatabaseConnection database) {
        this(receiver, out, err, registry, database, new VariableScope());
    }

    private EngineContext(ResultReceiver caller, OutputStream out, OutputStream err, Registry registry,
            DatabaseConnection database, VariableScope stateScope) {
        this.caller = caller;
        this.out = out == null ? new ByteArrayOutputStream() : out;
        this.err = err == null ? new ByteArrayOutputStream() : err;
        this.registry = registry;
        this.database = database;
        this.stateScope = stateScope;
    }

    /**
     * A context for a script run for the caller, sharing this one's state, registry and database.
     */
    public EngineContext createChild(ResultReceiver caller, OutputStream out, OutputStream err) {
        return new EngineContext(caller, out, err, registry, database, stateScope);
    }

    public ResultReceiver getCaller() {
        return caller;
    }

    public Registry getRegistry() {
        return registry;
    }

    public DatabaseConnection getDatabase() {
        return database;
    }

    public OutputStream getErr() {
        return err;
    }

    public void setErr(OutputStream err) {
        this.err = err;
    }

    /**
     * A class path resource, or null when there is none.
     */
    public InputStream openResource(String path) {
        return EngineContext.class.getClassLoader().getResourceAsStream(path);
    }

    /**
     * The text of a class path resource, or null when there is none.
     */
    public String getSourceText(String path) throws ServiceException {
        InputStream stream = openResource(path);
        return stream == null ? null : SourceUtil.readText(stream);
    }

    /** The scope that a script's statements set. */
    public VariableScope getLocalScope() {
        return localScope;
    }

    /** The scope that the results of a script run for this context land in. */
    public VariableScope getCurrentScope() {
        return getLocalScope();
    }

    /** Variables shared by a root context and all the scripts run under it. */
    public VariableScope getStateScope() {
        return stateScope;
    }

    /** The arguments of the script running in this context. */
    public VariableScope getParamScope() {
        return paramScope;
    }

    /**
     * The scope of that name, made empty the first time.
     */
    public VariableScope declareScope(String name) {
        return scopes.computeIfAbsent(name, key -> {
            VariableScope scope = new VariableScope();
            scope.setName(key);
            return scope;
        });
    }

    /**
     * Makes the inputs the arguments of the script.
     */
    public void declareArgs() {
        paramScope = declareScope(INPUT_SCOPE);
    }

    /**
     * Adds a scope that names are looked up in after the local one; the scope already on top is
     * not added again.
     */
    public void pushEnvironment(VariableScope scope) {
        if (environments.isEmpty() || environments.get(environments.size() - 1) != scope) {
            environments.add(scope);
        }
    }

    public void popEnvironment() {
        environments.remove(environments.size() - 1);
    }

    /**
     * The variables a script sees: the local ones, then those of the pushed environments (the
     * latest first), then the arguments.
     */
    public VariableScope getVisibleScope() {
        VariableScope visible = new VariableScope();
        visible.addAll(paramScope);
        for (VariableScope environment : environments) {
            visible.addAll(environment);
        }
        visible.addAll(localScope);
        return visible;
    }

    /**
     * Writes the text and a newline to the stream.
     */
    public void writeLine(OutputStream stream, String text) throws ServiceException {
        try {
            stream.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public void reportCode(int code, String message) {
        reportText(code + ": " + message);
    }

    @Override
    public void reportFormat(String code, String text, String[] params) {
        reportText(code + ": " + MessageFormat.format(text, (Object[]) params));
    }

    @Override
    public void reportText(String text) {
        try {
            writeLine(err, text);
        } catch (ServiceException e) {
            // A report that can't be written is dropped.
        }
    }
}
