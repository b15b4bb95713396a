/*
 * Reads a line-based script, either from its path through loadFile or as text through setSource,
 * and runs it line by line against an EngineContext. setSource must run first, because it fills
 * the lines and the definition that execute and getDefinition read. An assignment sets a local
 * variable, push hands a snapshot of the locals to the caller and empties them, and echo prints to
 * the context's output.
 */
package MiteRen;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;

/** A script in the README's text format, from a file or given as text. */
public class ScriptFileSource implements SourceModule {

    public boolean cacheable = true;

    private final String path;
    private String[] lines;
    private ScriptDefinition definition;

    public ScriptFileSource(String path) { this.path = path; }
    public ScriptFileSource(String path, String opts) { this(path); }

    /** Only the text is used. */
    public void setSource(String root, String path, String text, ScriptDefinition definition, MessageReporter reporter) {
        lines = text.split("\r?\n");
        String settings = "";
        for (String line : lines) {
            // Every line that starts with "return " is joined into one text, so the words may sit
            // on any such line: "return collect" gives collectResults true and suppressed false.
            settings += line.trim().startsWith("return ") ? line : "";
        }
        this.definition = new ScriptDefinition(new ReturnSettings(settings.contains("collect"), settings.contains("suppress")));
    }

    public void loadFile() throws ServiceException {
        try {
            setSource(null, path, SourceUtil.readText(new FileInputStream(path)), null, null);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public ScriptDefinition getDefinition() { return definition; }

    @Override
    public void execute(EngineContext context) throws ServiceException {
        VariableScope local = context.getLocalScope();
        for (String line : lines) {
            line = line.trim();
            int equals = line.indexOf('=');
            if (line.equals("push")) {
                // The copy is taken before clear, so the caller keeps the pushed values after the
                // locals are emptied.
                context.getCaller().returnResult(context, VariableScope.copyOf(local, false));
                local.clear();
            } else if (line.startsWith("echo ")) {
                String text = SourceUtil.resolvePath(line.substring(5).trim(), context.getVisibleScope());
                new PrintStream(context.out, true, UTF_8).print(text + "\n");
            } else if (equals > 0 && !line.startsWith("#") && !line.startsWith("return ")) {
                String value = SourceUtil.resolvePath(line.substring(equals + 1).trim(), context.getVisibleScope());
                local.put(line.substring(0, equals).trim(), value);
            }
        }
    }
}
