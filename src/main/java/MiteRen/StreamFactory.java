package MiteRen;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens the file streams that requests read.
 */
public class StreamFactory {

    /** The mode that opens a file for reading. */
    public static final int READ = 2;

    /**
     * Opens the file at path for reading; a file that can't be opened is an error naming its path.
     */
    public static InputStream openStream(RequestData requestData, String path, int mode) throws ServiceException {
        if (mode != READ) {
            throw ErrorFactory.create("500", "Stream mode {0} is not supported", mode);
        }
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            throw ErrorFactory.create("404", "Can not read the file {0}", e.getMessage());
        }
    }
}
