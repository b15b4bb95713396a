/*
 * Single-method contract: run executes the script against the given EngineContext, with a clone
 * flag chosen by the caller.
 */
package MiteRen;

/** A script that runs for a caller's context. */
public interface ScriptSource {
    void run(EngineContext context, boolean clone) throws ServiceException;
}
