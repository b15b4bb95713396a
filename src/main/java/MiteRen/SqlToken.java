package MiteRen;

/**
 * One token of SQL text read by a TokenStream: a word, a number, a mark, a double-quoted
 * identifier or a single-quoted string.
 */
public class SqlToken {

    /** The token's text; quoted identifiers and strings without their quotes. */
    public final String text;

    /** True for a double-quoted identifier. */
    public final boolean quoted;

    /** True for a single-quoted string. */
    public final boolean literal;

    public SqlToken(String text, boolean quoted, boolean literal) {
        this.text = text;
        this.quoted = quoted;
        this.literal = literal;
    }

    /**
     * True when this bare token is the keyword or mark, ignoring case.
     */
    public boolean matches(String keyword) {
        return !quoted && !literal && text.equalsIgnoreCase(keyword);
    }
}
