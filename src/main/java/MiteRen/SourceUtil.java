package MiteRen;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds and reads the text of scripts for ResourceSource.
 */
public class SourceUtil {

    /**
     * The query of database:// locations: a script is the {@code script} column of the row of table
     * {@code scripts} whose {@code name} column is the location.
     */
    public static final String SCRIPT_QUERY = "SELECT script FROM scripts WHERE name = ?";

    /**
     * The location with each [name] filled from the scope.
     */
    public static String resolvePath(String location, VariableScope scope) throws ServiceException {
        try {
            return new ScriptParser(null, scope).evaluate(location);
        } catch (ProcessingException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * The text of a class path resource; a missing one is a ServiceException.
     */
    public static String loadResource(String path) throws ServiceException {
        InputStream stream = SourceUtil.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            throw ErrorFactory.create("404", "The resource {0} does not exist", path);
        }
        return readText(stream);
    }

    /**
     * The text of an entry of a jar file, given as {@code file.jar!/entry}.
     */
    public static String loadFromJar(String location) throws ServiceException {
        int mark = location.indexOf("!/");
        if (mark < 0) {
            throw ErrorFactory.create("400", "The jar location {0} names no entry after !/", location);
        }
        try (JarFile jar = new JarFile(location.substring(0, mark))) {
            JarEntry entry = jar.getJarEntry(location.substring(mark + 2));
            if (entry == null) {
                throw ErrorFactory.create("404", "The jar entry {0} does not exist", location);
            }
            return readText(jar.getInputStream(entry));
        } catch (IOException e) {
            throw ErrorFactory.create("404", "The jar {0} cannot be read: {1}", location, e.getMessage());
        }
    }

    /**
     * The text of the script of that name in the context's database (see {@link #SCRIPT_QUERY}).
     */
    public static String loadFromDatabase(EngineContext context, String location) throws ServiceException {
        DatabaseConnection database = context.getDatabase();
        if (database == null) {
            throw ErrorFactory.create("400", "There is no database to load {0} from", location);
        }
        DbStatement statement = null;
        DbResultSet results = null;
        try {
            statement = database.prepare(new SqlQuery(SqlText.ofText(SCRIPT_QUERY), 1));
            results = database.execute(statement, new Object[] {location}, DatabaseConnection.QUERY);
            if (!results.next()) {
                throw ErrorFactory.create("404", "The database has no script {0}", location);
            }
            return results.getString(1);
        } catch (SQLException e) {
            throw new WrappedException(e);
        } finally {
            try {
                if (results != null) {
                    results.close();
                }
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                // Close errors are dropped so that they cannot hide the load's own.
            }
        }
    }

    public static boolean isEmpty(String text) {
        return StringUtil.isEmpty(text);
    }

    /**
     * The class name that a path stands for: MiteRen/Invoices.script gives MiteRen.Invoices.
     */
    public static String toCompiledName(String path) {
        String name = path.replace('\\', '/');
        int dot = name.lastIndexOf('.');
        if (dot > name.lastIndexOf('/')) {
            name = name.substring(0, dot);
        }
        name = name.replace('/', '.');
        while (name.startsWith(".")) {
            name = name.substring(1);
        }
        return name;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readText(InputStream stream) throws ServiceException {
        try (InputStream in = stream) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }
}
