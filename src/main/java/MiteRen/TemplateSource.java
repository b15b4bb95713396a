package MiteRen;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A workbook template (.xlsx or .xltx): run, it writes the whole workbook to the out stream with each
 * [name] in its shared strings filled, XML-escaped, from the variables the script sees.
 */
public class TemplateSource implements SourceModule {

    private static final String SHARED_STRINGS = "xl/sharedStrings.xml";

    private final String path;
    private final String root;
    private final Map<String, byte[]> entries = new LinkedHashMap<>();
    private final ScriptDefinition definition = new ScriptDefinition(new ReturnSettings(false, false));

    /**
     * A template at the path; a relative path is read from the root directory when one is given.
     */
    public TemplateSource(String path, String root) {
        this.path = path;
        this.root = root;
    }

    public void load() throws ServiceException {
        File file = root == null || new File(path).isAbsolute() ? new File(path) : new File(root, path);
        try {
            load(new FileInputStream(file));
        } catch (IOException e) {
            throw ErrorFactory.create("404", "The template {0} cannot be read: {1}", path, e.getMessage());
        }
    }

    public void load(InputStream stream) throws ServiceException {
        try (ZipInputStream zip = new ZipInputStream(stream)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.put(entry.getName(), zip.readAllBytes());
            }
        } catch (IOException e) {
            throw ErrorFactory.create("400", "The template {0} cannot be read: {1}", path, e.getMessage());
        }
        if (entries.isEmpty()) {
            throw ErrorFactory.create("400", "The template {0} is not a workbook", path);
        }
    }

    @Override
    public ScriptDefinition getDefinition() {
        return definition;
    }

    @Override
    public void execute(EngineContext context) throws ServiceException {
        VariableScope values = new VariableScope();
        context.getVisibleScope().forEach((name, value) -> values.put(name, value == null ? null : escape(value.toString())));
        try {
            ZipOutputStream zip = new ZipOutputStream(context.out);
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                byte[] data = entry.getValue();
                if (entry.getKey().equals(SHARED_STRINGS)) {
                    String text = new ScriptParser(context, values).evaluate(new String(data, StandardCharsets.UTF_8));
                    data = text.getBytes(StandardCharsets.UTF_8);
                }
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(data);
                zip.closeEntry();
            }
            zip.finish();
        } catch (IOException | ProcessingException e) {
            throw ErrorFactory.create("500", "The template {0} cannot be written: {1}", path, e.getMessage());
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
