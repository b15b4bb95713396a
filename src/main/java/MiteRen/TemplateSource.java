/*
 * Keeps a workbook archive in memory and, when executed, writes it to the context's output with
 * the [name]s in its shared-strings part filled from the visible scope. One of the load methods,
 * reading from the path or from a stream, must run before execute, which reads the stored bytes.
 */
package MiteRen;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.util.zip.*;

/** A workbook written out with each [name] in its shared strings filled, XML-escaped. */
public class TemplateSource implements SourceModule {

    private final String path;
    private byte[] workbook;

    public TemplateSource(String path, String second) { this.path = path; }

    public void load() throws ServiceException {
        try {
            load(new FileInputStream(path));
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    public void load(InputStream stream) throws ServiceException {
        try (stream) {
            workbook = stream.readAllBytes();
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public ScriptDefinition getDefinition() { return new ScriptDefinition(new ReturnSettings(false, false)); }

    @Override
    public void execute(EngineContext context) throws ServiceException {
        VariableScope values = context.getVisibleScope();
        // Escaping & first keeps the entities added next from turning into "&amp;lt;"; null values
        // stay null.
        values.replaceAll((name, value) -> value == null ? null
                : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(workbook))) {
            ZipOutputStream zip = new ZipOutputStream(context.out);
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                byte[] data = in.readAllBytes();
                if (entry.getName().equals("xl/sharedStrings.xml")) {
                    // Only the shared-strings entry is filled. Unknown names become empty text,
                    // and a '[' without ']' fails.
                    data = SourceUtil.resolvePath(new String(data, UTF_8), values).getBytes(UTF_8);
                }
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(data);
            }
            // finish writes the end of the archive without closing context.out.
            zip.finish();
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }
}
