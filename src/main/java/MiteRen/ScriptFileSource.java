package MiteRen;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A script in the engine's text format, read from a file or given as text. One statement a line:
 * blank lines and lines starting with # are skipped; {@code name = value} sets a local variable;
 * {@code push} hands a copy of the local scope to the caller and clears it; {@code echo text} writes
 * the text and a newline to the out stream; {@code return collect} and {@code return suppress} (or
 * both words on one line) set the return settings. Each [name] in a value or an echo is filled from
 * the local scope, then the pushed environments, then the inputs.
 */
public class ScriptFileSource implements SourceModule {

    private static final String DIRECTIVE = "return ";

    /** False for a script read from a jar. */
    public boolean cacheable = true;

    private String root;
    private String path;
    private String[] lines = new String[0];
    private ScriptDefinition definition;
    private MessageReporter reporter;

    /**
     * A script at the path, or one whose text is given later by setSource when the path is null.
     */
    public ScriptFileSource(String path) {
        this(path, null);
    }

    /**
     * A script at the path; a relative path is read from the root directory when one is given.
     */
    public ScriptFileSource(String path, String root) {
        this.path = path;
        this.root = root;
    }

    /**
     * Sets the script's text. The root is the script's directory, the definition (null = read from
     * the text's return line) and the reporter of names that can't be filled (null = the context).
     */
    public void setSource(String root, String path, String text, ScriptDefinition definition,
            MessageReporter reporter) throws ServiceException {
        this.root = root;
        this.path = path;
        this.lines = text.split("\r?\n");
        this.reporter = reporter;
        this.definition = definition != null ? definition : readDefinition();
    }

    public void loadFile() throws ServiceException {
        File file = root == null || new File(path).isAbsolute() ? new File(path) : new File(root, path);
        try {
            setSource(root, path, SourceUtil.readText(new FileInputStream(file)), null, null);
        } catch (IOException e) {
            throw ErrorFactory.create("404", "The script {0} cannot be read: {1}", path, e.getMessage());
        }
    }

    @Override
    public ScriptDefinition getDefinition() {
        return definition;
    }

    private ScriptDefinition readDefinition() throws ServiceException {
        boolean collect = false;
        boolean suppress = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (isDirective(line)) {
                for (String word : line.substring(DIRECTIVE.length()).trim().split("\\s+")) {
                    collect |= word.equals("collect");
                    suppress |= word.equals("suppress");
                    if (!word.equals("collect") && !word.equals("suppress")) {
                        throw error(i, "the return setting " + word + " is unknown");
                    }
                }
            }
        }
        return new ScriptDefinition(new ReturnSettings(collect, suppress));
    }

    private static boolean isDirective(String line) {
        return line.startsWith(DIRECTIVE) && line.indexOf('=') < 0;
    }

    @Override
    public void execute(EngineContext context) throws ServiceException {
        VariableScope local = context.getLocalScope();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#") || isDirective(line)) {
                continue;
            }
            if (line.equals("push")) {
                context.getCaller().returnResult(context, VariableScope.copyOf(local, false));
                local.clear();
            } else if (line.equals("echo") || line.startsWith("echo ")) {
                context.writeLine(context.out, evaluate(context, line.substring(4).trim(), i));
            } else if (line.indexOf('=') > 0) {
                int equals = line.indexOf('=');
                local.put(line.substring(0, equals).trim(), evaluate(context, line.substring(equals + 1).trim(), i));
            } else {
                throw error(i, "the statement " + line + " is unknown");
            }
        }
    }

    private String evaluate(EngineContext context, String text, int index) throws ServiceException {
        try {
            return new ScriptParser(reporter == null ? context : reporter, context.getVisibleScope()).evaluate(text);
        } catch (ProcessingException e) {
            throw error(index, e.getMessage());
        }
    }

    private ServiceException error(int index, String message) {
        return ErrorFactory.create("400", "{0} line {1}: {2}", path, String.valueOf(index + 1), message);
    }
}
