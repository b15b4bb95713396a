package MiteRen;

/**
 * A script that can be run for a caller's context.
 */
public interface ScriptSource {

    void run(EngineContext context, boolean clone) throws ServiceException;
}
