/*
 * Messages are built with MessageFormat, so a literal apostrophe in a pattern must be doubled.
 * createError behaves exactly like create.
 */
package MiteRen;

import java.text.MessageFormat;

/** Makes ServiceExceptions whose message is a pattern with {n} filled from the arguments. */
public class ErrorFactory {

    public static ServiceException create(String code, String pattern, Object... args) {
        return new ServiceException(code, MessageFormat.format(pattern, args));
    }

    public static ServiceException createError(String code, String pattern, Object... args) {
        return create(code, pattern, args);
    }
}
