package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceSourceTest {

    static final String ITEMS = "[{name=first, owner=Acme}, {name=second}]";

    final List<VariableScope> items = new ArrayList<>();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir
    Path dir;

    /** A compiled script: pushes one item named for the customer of its inputs. */
    public static class Module implements SourceModule {
        public void execute(EngineContext context) throws ServiceException {
            context.getLocalScope().put("name", context.getParamScope().get("customer"));
            context.getCaller().returnResult(context, VariableScope.copyOf(context.getLocalScope(), false));
        }

        public ScriptDefinition getDefinition() {
            return new ScriptDefinition(new ReturnSettings(false, false));
        }
    }

    EngineContext run(String location, DatabaseConnection database, boolean clone) throws ServiceException {
        items.clear();
        EngineContext context = new EngineContext((caller, scope) -> items.add(VariableScope.copyOf(scope, false)),
                out, null, new Registry(), database);
        context.getStateScope().put("customer", "Acme");
        new ResourceSource(context, location).run(context, clone);
        return context;
    }

    @Test
    void scriptRunsFromEachKindOfLocation() throws Exception {
        String text = SourceUtil.loadResource("MiteRen/Items.script");
        Path file = Files.writeString(dir.resolve("items.script"), text);
        Path jar = dir.resolve("scripts.jar");
        try (JarOutputStream stream = new JarOutputStream(Files.newOutputStream(jar))) {
            stream.putNextEntry(new JarEntry("s/items.script"));
            stream.write(text.getBytes(StandardCharsets.UTF_8));
        }
        Connection h2 = DriverManager.getConnection("jdbc:h2:mem:scripts");
        h2.createStatement().execute("CREATE TABLE scripts(name VARCHAR(20), script VARCHAR(500))");
        var insert = h2.prepareStatement("INSERT INTO scripts VALUES ('items', ?)");
        insert.setString(1, text);
        insert.execute();
        DatabaseConnection database = new DatabaseConnection(h2);
        for (String location : new String[] {"resource://MiteRen/Items.script", file.toString(),
                "jar://" + jar + "!/s/items.script", "database://items"}) {
            EngineContext context = run(location, database, false);
            assertEquals(ITEMS, items.toString(), location);
            assertEquals("[{}, " + ITEMS.substring(1), context.getCurrentScope().get(ReturnSettings.RESULTS).toString());
        }
        h2.close();
    }

    @Test
    void outputReachesTheCallerOnlyWhenCloned() throws Exception {
        run("resource://MiteRen/Items.script", null, false);
        assertEquals("", out.toString());
        run("resource://MiteRen/Items.script", null, true);
        assertEquals("hello Acme\n", out.toString());
    }

    @Test
    void compiledClassRunsByNameOrPath() throws Exception {
        for (String location : new String[] {"compiled://MiteRen.ResourceSourceTest$Module",
                "MiteRen/ResourceSourceTest$Module"}) {
            EngineContext context = run(location, null, false);
            assertEquals("[{name=Acme}]", items.toString(), location);
            assertNull(context.getCurrentScope().get(ReturnSettings.RESULTS));
        }
    }

    @Test
    void templateFillsSharedStringsEscaped() throws Exception {
        Path workbook = dir.resolve("book.xlsx");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(workbook))) {
            zip.putNextEntry(new ZipEntry("xl/sharedStrings.xml"));
            zip.write("<sst><si><t>[customer] [total]</t></si></sst>".getBytes(StandardCharsets.UTF_8));
        }
        EngineContext context = new EngineContext(null, out, null, new Registry(), null);
        context.getStateScope().put("customer", "Q&A <Ltd>");
        new ResourceSource(context, "template://" + workbook).run(context, true);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("xl/sharedStrings.xml", zip.getNextEntry().getName());
        assertEquals("<sst><si><t>Q&amp;A &lt;Ltd&gt; </t></si></sst>", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(context.getErr().toString().contains("total"), "unknown name reported");
    }

    @Test
    void missingSourcesFailWithMessages() {
        ServiceException missing = assertThrows(ServiceException.class,
                () -> run(dir.resolve("none.script").toString(), null, false));
        assertTrue(missing.getMessage().contains("none.script cannot be read"), missing.getMessage());
        ServiceException unknown = assertThrows(ServiceException.class,
                () -> run("compiled://MiteRen.NoSuchScript", null, false));
        assertEquals("There is no compiled script class MiteRen.NoSuchScript", unknown.getMessage());
    }
}
