/*
 * Checked exception whose text code sits beside the message. Both constructors set the code and
 * getCode returns it, as with the "404" and "500" codes used elsewhere.
 */
package MiteRen;

/** Checked error of the driver's service calls, carrying a text code and a message. */
public class ServiceException extends Exception {

    private final String code;

    public ServiceException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ServiceException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
