/*
 * Resolves a class by name in the registry and creates it with its no-argument constructor. It
 * then passes execute and getDefinition on to that instance.
 */
package MiteRen;

/** A script written as a class that implements SourceModule, found through the registry. */
public class CompiledSource implements SourceModule {

    private final String name;
    private SourceModule module;

    public CompiledSource(String name, String opts) { this.name = name; }

    public boolean isLoaded() { return module != null; }

    public void load(EngineContext context) throws ServiceException {
        Object found = context.getRegistry().find(name, Registry.CLASS);
        if (found == null) {
            throw ErrorFactory.create("404", "There is no compiled script class {0}", name);
        }
        // If the registry result is not a Class, the class cannot be instantiated, or the instance
        // is not a SourceModule, the error is wrapped in WrappedException.
        try {
            module = (SourceModule) ((Class<?>) found).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Requires a successful load first. Until then module is null and this call throws
     * NullPointerException, as getDefinition does.
     */
    @Override
    public void execute(EngineContext context) throws ServiceException { module.execute(context); }

    @Override
    public ScriptDefinition getDefinition() { return module.getDefinition(); }
}
