/*
 * A checked exception with an int code beside its message; RequestHandler uses 400 for unreadable
 * XML and 500 when a callback fails.
 */
package MiteRen;

/** Checked error of the processing parts, carrying a numeric code and text. */
public class ProcessingException extends Exception {

    private final int code;

    public ProcessingException(int code, String text) {
        super(text);
        this.code = code;
    }

    public ProcessingException(Throwable cause, int code, String text) {
        super(text, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
