package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceSourceTest {

    static final String ITEMS = "[{name=first, owner=<A&B>}, {name=second}]";

    final List<VariableScope> items = new ArrayList<>();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir
    Path dir;

    public static class Module implements SourceModule {
        public void execute(EngineContext context) throws ServiceException {
            context.getLocalScope().put("name", context.getParamScope().get("customer"));
            context.getCaller().returnResult(context, context.getLocalScope());
        }

        public ScriptDefinition getDefinition() {
            return new ScriptDefinition(new ReturnSettings(false, false));
        }
    }

    EngineContext run(String location, DatabaseConnection database, boolean clone) throws ServiceException {
        items.clear();
        EngineContext context = new EngineContext((caller, scope) -> items.add(VariableScope.copyOf(scope, false)),
                out, null, new Registry(), database);
        context.getStateScope().put("customer", "<A&B>");
        new ResourceSource(context, location).run(context, clone);
        return context;
    }

    Path zip(String name, String entry, String text) throws Exception {
        Path file = dir.resolve(name);
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes());
        }
        return file;
    }

    @Test
    void scriptRunsFromEachKindOfLocation() throws Exception {
        String text = SourceUtil.loadResource("MiteRen/Items.script");
        Path file = Files.writeString(dir.resolve("items.script"), text);
        Path jar = zip("scripts.jar", "s/items.script", text);
        Connection h2 = DriverManager.getConnection("jdbc:h2:mem:");
        h2.createStatement().execute("CREATE TABLE scripts AS SELECT 'items' name, '" + text + "' script");
        for (String location : new String[] {"resource://MiteRen/Items.script", file.toString(),
                "jar://" + jar + "!/s/items.script", "database://items"}) {
            EngineContext context = run(location, new DatabaseConnection(h2), false);
            assertEquals(ITEMS, items.toString(), location);
            assertEquals("[{}, " + ITEMS.substring(1), context.getCurrentScope().get("_results").toString());
        }
        assertEquals("", out.toString());
        run(file.toString(), null, true);
        assertEquals("hello <A&B>\n", out.toString());
    }

    @Test
    void compiledClassRunsByNameOrPath() throws Exception {
        for (String location : new String[] {"compiled://MiteRen.ResourceSourceTest$Module",
                "MiteRen/ResourceSourceTest$Module"}) {
            EngineContext context = run(location, null, false);
            assertEquals("[{name=<A&B>}]", items.toString(), location);
            assertNull(context.getCurrentScope().get("_results"));
        }
    }

    @Test
    void templateFillsSharedStringsEscaped() throws Exception {
        run("template://" + zip("book.xlsx", "xl/sharedStrings.xml", "<t>[customer] [total]</t>"), null, true);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("xl/sharedStrings.xml", zip.getNextEntry().getName());
        assertEquals("<t>&lt;A&amp;B&gt; </t>", new String(zip.readAllBytes()));
    }

    @Test
    void missingSourcesFailWithMessages() {
        assertTrue(assertThrows(ServiceException.class, () -> run(dir + "/none.script", null, false))
                .getMessage().contains("none.script"));
        assertEquals("There is no compiled script class MiteRen.NoSuchScript", assertThrows(ServiceException.class,
                () -> run("compiled://MiteRen.NoSuchScript", null, false)).getMessage());
    }
}
