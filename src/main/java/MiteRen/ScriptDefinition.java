/*
 * Holds the ReturnSettings that a script source builds from its text, and nothing else.
 */
package MiteRen;

/** What a script declares about itself. */
public class ScriptDefinition {

    private final ReturnSettings returnSettings;

    public ScriptDefinition(ReturnSettings returnSettings) { this.returnSettings = returnSettings; }
    public ReturnSettings getReturnSettings() { return returnSettings; }
}
