/*
 * Implemented by ScriptFileSource and TemplateSource: getDefinition gives return settings, and
 * execute runs against a context.
 */
package MiteRen;

/** A loaded script and its definition. */
public interface SourceModule {
    void execute(EngineContext context) throws ServiceException;
    ScriptDefinition getDefinition();
}
