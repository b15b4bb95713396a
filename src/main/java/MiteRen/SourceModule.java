package MiteRen;

/**
 * A loaded script: it runs in a context and has a definition that holds its return settings.
 */
public interface SourceModule {

    void execute(EngineContext context) throws ServiceException;

    ScriptDefinition getDefinition();
}
