package MiteRen;

/**
 * Identifier helpers.
 */
public class IdentifierUtil {

    /**
     * Strips the quoter's marks from a quoted name and undoes the doubling of the closing mark; a
     * bare name is returned as it is.
     */
    public static String toBareIdentifier(String name, IdentifierQuoter quoter) {
        String opening = quoter.getOpening();
        String closing = quoter.getClosing();
        if (name.length() >= opening.length() + closing.length() && name.startsWith(opening) && name.endsWith(closing)) {
            return name.substring(opening.length(), name.length() - closing.length())
                    .replace(closing + closing, closing);
        }
        return name;
    }
}
