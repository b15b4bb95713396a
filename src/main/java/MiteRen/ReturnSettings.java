/*
 * Holds two flags read from a script's return lines: collectResults can change later, suppressed
 * is fixed. copyResults stores the list under _results in the current scope, whatever the flags
 * say.
 */
package MiteRen;

import java.util.List;

/** Whether a script's pushed items are collected into the caller's _results; suppressed keeps none. */
public class ReturnSettings {

    public boolean collectResults;
    private final boolean suppressed;

    public ReturnSettings(boolean collectResults, boolean suppressed) {
        this.collectResults = collectResults;
        this.suppressed = suppressed;
    }

    public boolean isSuppressed() { return suppressed; }

    public void copyResults(EngineContext context, List<?> results) {
        context.getCurrentScope().put("_results", results);
    }
}
