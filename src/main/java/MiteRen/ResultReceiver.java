/*
 * Takes each item a running script pushes, given the engine context and variable scope; it may
 * throw ServiceException.
 */
package MiteRen;

/** Receives each item that a running script pushes. */
public interface ResultReceiver {
    void returnResult(EngineContext context, VariableScope scope) throws ServiceException;
}
