/*
 * Record wrapping SQL text; ofText builds one from a plain string.
 */
package MiteRen;

/** The text of a SQL statement. */
public record SqlText(String text) {

    public static SqlText ofText(String text) { return new SqlText(text); }
}
