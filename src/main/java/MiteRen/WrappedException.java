/*
 * Gives every wrapped exception the code "500"; a null message becomes the text "null".
 */
package MiteRen;

/** ServiceException that wraps another exception, keeping its message and cause. */
public class WrappedException extends ServiceException {

    public WrappedException(Exception cause) {
        super("500", String.valueOf(cause.getMessage()), cause);
    }
}
