/*
 * Resolves class names for the script engine and rejects requests whose permission appears in the
 * deny list given at construction.
 */
package MiteRen;

/** Finds classes by name for the script engine and checks the permissions of requests. */
public class Registry {

    public static final int CLASS = 5;

    private final String[] deniedPermissions;

    public Registry(String... deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    /** The class of that name, or null; callers ask for kind 5 (CLASS) alone. */
    public Object find(String name, int kind) {
        // Class.forName loads and initializes the class. A missing class or a linkage failure,
        // such as a failing static initializer, gives null.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public void checkAccess(String permission, FieldDefinition[] fields) throws ServiceException {
        // The first denied permission that StringUtil.isEqual matches throws a 403
        // ServiceException naming it; otherwise the method returns normally.
        for (String denied : deniedPermissions) {
            if (StringUtil.isEqual(denied, permission)) {
                throw ErrorFactory.create("403", "The permission {0} is denied", permission);
            }
        }
    }
}
