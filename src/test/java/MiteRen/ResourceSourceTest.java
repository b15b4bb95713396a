/*
 * Runs ResourceSource over scripts found by location scheme: resource, file path, jar, database,
 * compiled and template. Each test checks what the run returns and what it prints. run() builds an
 * EngineContext whose caller adds every returned scope to items, writes output to out and puts
 * customer in the state scope. It then runs the source, passing clone through.
 */
package MiteRen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.sql.DriverManager;
import java.util.*;
import java.util.zip.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceSourceTest {
    /**
     * The items expected from Items.script. owner carries the raw customer value, which the
     * template test expects XML-escaped instead.
     */
    static final String ITEMS = "[{name=a, owner=<A&B>}, {name=b}]";
    final List<VariableScope> items = new ArrayList<>();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir
    Path dir;

    /**
     * A compiled script that copies the customer param into its local scope as name. It returns
     * that scope only on its first execute, because returned stays set on the instance afterwards.
     */
    public static class Module implements SourceModule {
        boolean returned;
        public void execute(EngineContext context) throws ServiceException {
            context.getLocalScope().put("name", context.getParamScope().get("customer"));
            if (!returned) context.getCaller().returnResult(context, context.getLocalScope());
            returned = true;
        }
        public ScriptDefinition getDefinition() { return new ScriptDefinition(new ReturnSettings(false, false)); }
    }

    EngineContext run(String location, DatabaseConnection database, boolean clone) throws ServiceException {
        items.clear();
        // Each returned scope is stored through VariableScope.copyOf.
        var context = new EngineContext((caller, scope) -> items.add(VariableScope.copyOf(scope, false)), out, null, new Registry(), database);
        context.getStateScope().put("customer", "<A&B>");
        new ResourceSource(context, location).run(context, clone);
        return context;
    }

    Path zip(String name, String entry, String text) throws Exception {
        var file = dir.resolve(name);
        try (var zip = new ZipOutputStream(Files.newOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes());
        }
        return file;
    }

    @Test
    void scriptRunsFromEachKindOfLocation() throws Exception {
        var text = SourceUtil.loadResource("MiteRen/Items.script");
        var file = Files.writeString(dir.resolve("items"), text);
        var h2 = DriverManager.getConnection("jdbc:h2:mem:");
        h2.createStatement().execute("CREATE TABLE scripts AS SELECT 'items' name, '" + text + "' script");
        // A jar location gives the archive path, then !/ and the entry name.
        for (String location : new String[] {"resource://MiteRen/Items.script", file.toString(),
                "jar://" + zip("s.jar", "i", text) + "!/i", "database://items"}) {
            run(location, new DatabaseConnection(h2), false);
            assertEquals(ITEMS, items.toString());
        }
        // With clone false nothing is printed. With clone true the same script prints hi and the
        // customer, and _results holds an empty first scope ahead of the returned items.
        assertEquals("", out.toString());
        var context = run(file.toString(), null, true);
        assertEquals("hi <A&B>\n", out.toString());
        assertEquals("[{}, " + ITEMS.substring(1), context.getCurrentScope().get("_results").toString());
    }

    @Test
    void compiledClassRunsByNameOrPath() throws Exception {
        for (String location : new String[] {"compiled://MiteRen.ResourceSourceTest$Module", "MiteRen/ResourceSourceTest$Module"}) {
            assertNull(run(location, null, false).getCurrentScope().get("_results"));
            assertEquals("[{name=<A&B>}]", items.toString());
        }
        // Running the same source twice must not throw.
        var context = new EngineContext((caller, scope) -> { }, null, null, new Registry(), null);
        var source = new ResourceSource(context, "compiled://MiteRen.ResourceSourceTest$Module");
        source.run(context, false);
        source.run(context, false);
    }

    @Test
    void templateFillsSharedStringsEscaped() throws Exception {
        // The template copies the xlsx entry to out. [customer] becomes its XML-escaped value, and
        // [x], which has no value, becomes nothing.
        run("template://" + zip("b.xlsx", "xl/sharedStrings.xml", "<t>[customer] [x]</t>"), null, true);
        var zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("xl/sharedStrings.xml", zip.getNextEntry().getName());
        assertEquals("<t>&lt;A&amp;B&gt; </t>", new String(zip.readAllBytes()));
    }

    @Test
    void missingSourcesFailWithMessages() {
        // A missing file, and a bare name with no such resource, both fail with the location in
        // the message.
        for (String location : new String[] {dir + "/none", "MiteRen"}) {
            assertTrue(assertThrows(ServiceException.class, () -> run(location, null, false)).getMessage().contains(location));
        }
        assertEquals("There is no compiled script class MiteRen.None",
                assertThrows(ServiceException.class, () -> run("compiled://MiteRen.None", null, false)).getMessage());
    }
}
