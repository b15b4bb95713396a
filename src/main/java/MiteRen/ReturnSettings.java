package MiteRen;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a script's pushed items are collected, and where the collected items go.
 */
public class ReturnSettings {

    /** The name of the caller's variable that receives the collected items. */
    public static final String RESULTS = "_results";

    public boolean collectResults;

    private final boolean suppressed;

    public ReturnSettings(boolean collectResults, boolean suppressed) {
        this.collectResults = collectResults;
        this.suppressed = suppressed;
    }

    /**
     * A suppressed script keeps no results, even when it collects them.
     */
    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Puts a copy of the collected items in the caller's current scope as {@link #RESULTS}.
     */
    public void copyResults(EngineContext context, List<?> results) {
        context.getCurrentScope().put(RESULTS, new ArrayList<>(results));
    }
}
