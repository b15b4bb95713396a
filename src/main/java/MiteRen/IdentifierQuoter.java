/*
 * Wraps names in opening and closing marks, doubling each closing mark inside. With DEFAULT, a"b
 * becomes "a""b", which IdentifierUtil.toBareIdentifier undoes.
 */
package MiteRen;

/** Quotes names between two marks, doubling a closing mark inside. */
public class IdentifierQuoter {

    public static final IdentifierQuoter DEFAULT = new IdentifierQuoter("\"", "\"");

    final String opening, closing;

    public IdentifierQuoter(String opening, String closing) {
        this.opening = opening;
        this.closing = closing;
    }

    public IdentifierQuoter copy() { return new IdentifierQuoter(opening, closing); }
    public String quote(String name) { return opening + name.replace(closing, closing + closing) + closing; }
}
