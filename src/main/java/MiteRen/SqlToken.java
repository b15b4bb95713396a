/*
 * One token from TokenStream, with flags that record how it was quoted.
 */
package MiteRen;

/** A token of SQL: a word, number or mark, a "quoted" name or a 'literal', without quotes. */
public class SqlToken {

    public final String text;
    public final boolean quoted, literal;

    public SqlToken(String text, boolean quoted, boolean literal) {
        this.text = text;
        this.quoted = quoted;
        this.literal = literal;
    }

    /**
     * Only bare words match, ignoring case, so a quoted "order" never counts as the keyword ORDER.
     */
    public boolean matches(String keyword) { return !quoted && !literal && text.equalsIgnoreCase(keyword); }
}
