/*
 * Static helpers that fetch script text from a class-path resource, a jar entry, a database table
 * or a stream, and that fill [name]s from a scope. I/O, URI and SQL errors become
 * WrappedException, so callers handle only ServiceException.
 */
package MiteRen;

import java.io.*;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/** Finds and reads scripts for ResourceSource. */
public class SourceUtil {

    public static String resolvePath(String location, VariableScope scope) throws ServiceException {
        try {
            // The reporter is null, so an unknown name silently becomes empty text. Only a '['
            // without ']' fails, as a ProcessingException that is wrapped here.
            return new ScriptParser(null, scope).evaluate(location);
        } catch (ProcessingException e) {
            throw new WrappedException(e);
        }
    }

    public static String loadResource(String path) throws ServiceException {
        URL url = SourceUtil.class.getClassLoader().getResource(path);
        try {
            // && binds first: a missing resource, or one that is a directory on the file system,
            // is reported as not found. Resources reached by other protocols skip the directory
            // check.
            if (url == null || url.getProtocol().equals("file") && new File(url.toURI()).isDirectory()) {
                throw ErrorFactory.create("404", "The resource {0} does not exist", path);
            }
            return readText(url.openStream());
        } catch (IOException | URISyntaxException e) {
            throw new WrappedException(e);
        }
    }

    public static String loadFromJar(String location) throws ServiceException {
        try {
            URLConnection connection = new URL("jar:" + new File(location).toURI()).openConnection();
            // Turning off caches makes each call open the archive afresh instead of reusing a
            // cached copy.
            connection.setUseCaches(false);
            return readText(connection.getInputStream());
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    public static String loadFromDatabase(EngineContext context, String location) throws ServiceException {
        DatabaseConnection database = context.getDatabase();
        try {
            DbStatement statement = database.prepare(new SqlQuery(SqlText.ofText("SELECT script FROM scripts WHERE name = ?"), 1));
            try {
                // Only the first matching row is read, and the finally closes the statement
                // whether or not a row was found.
                DbResultSet results = database.execute(statement, new Object[] {location}, DatabaseConnection.QUERY);
                if (!results.next()) {
                    throw ErrorFactory.create("404", "The database has no script {0}", location);
                }
                return results.getString(1);
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new WrappedException(e);
        }
    }

    public static boolean isEmpty(String text) { return StringUtil.isEmpty(text); }

    /** MiteRen/Invoices.script gives MiteRen.Invoices. */
    public static String toCompiledName(String path) {
        // Separators are unified, only a final extension after the last slash is cut, and leading
        // dots are trimmed. So "/lib/a.b/c" keeps "a.b" and gives "lib.a.b.c".
        return path.replace('\\', '/').replaceFirst("\\.[^./]*$", "").replace('/', '.').replaceFirst("^\\.+", "");
    }

    public static String readText(InputStream stream) throws ServiceException {
        // The try closes the stream it is given, so callers must not reuse it.
        try (stream) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }
}
