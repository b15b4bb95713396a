/*
 * Takes a report as a numeric code with a message, as a code with text and parameters, or as plain
 * text.
 */
package MiteRen;

/** Receives reports as a code, a formatted text or a plain text. */
public interface MessageReporter {

    void reportCode(int code, String message);

    void reportFormat(String code, String text, String[] params);

    void reportText(String text);
}
