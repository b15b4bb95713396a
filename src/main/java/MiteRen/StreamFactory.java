/*
 * Opens the path as a plain file stream, which the caller must close.
 */
package MiteRen;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** Opens the file streams that requests read. */
public class StreamFactory {
    /** Opens the file at path for reading, the only mode (2) that callers use. */
    public static InputStream openStream(RequestData requestData, String path, int mode) throws ServiceException {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            // A missing or unreadable file becomes a 404 error that carries the exception's
            // message.
            throw ErrorFactory.create("404", "Can not read the file {0}", e.getMessage());
        }
    }
}
