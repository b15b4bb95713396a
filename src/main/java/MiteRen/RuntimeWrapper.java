/*
 * Lets a ProcessingException travel unchecked while keeping its message and cause.
 */
package MiteRen;

/** Unchecked carrier of a ProcessingException. */
public class RuntimeWrapper extends RuntimeException {

    public RuntimeWrapper(ProcessingException cause) {
        super(cause.getMessage(), cause);
    }
}
