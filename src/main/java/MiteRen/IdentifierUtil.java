/*
 * Strips a quoter's marks and halves doubled closing marks, so "a""b" becomes a"b. A name too
 * short to hold both marks, such as a lone ", is returned unchanged.
 */
package MiteRen;

/** Identifier helpers. */
public class IdentifierUtil {

    public static String toBareIdentifier(String name, IdentifierQuoter quoter) {
        String closing = quoter.closing;
        int end = name.length() - closing.length();
        return end >= quoter.opening.length() && name.startsWith(quoter.opening) && name.endsWith(closing)
                ? name.substring(quoter.opening.length(), end).replace(closing + closing, closing) : name;
    }
}
