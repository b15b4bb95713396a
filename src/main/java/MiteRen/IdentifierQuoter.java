package MiteRen;

/**
 * Quotes identifiers between an opening and a closing mark, doubling a closing mark inside.
 */
public class IdentifierQuoter {

    /** Double quotes, as standard SQL quotes identifiers. */
    public static final IdentifierQuoter DEFAULT = new IdentifierQuoter("\"", "\"");

    private final String opening;
    private final String closing;

    public IdentifierQuoter(String opening, String closing) {
        this.opening = opening;
        this.closing = closing;
    }

    public IdentifierQuoter copy() {
        return new IdentifierQuoter(opening, closing);
    }

    public String quote(String name) {
        return opening + name.replace(closing, closing + closing) + closing;
    }

    public String getOpening() {
        return opening;
    }

    public String getClosing() {
        return closing;
    }
}
