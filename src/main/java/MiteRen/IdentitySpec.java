/*
 * An identity with an optional name; isNamed is false whenever StringUtil.isEmpty holds for the
 * name.
 */
package MiteRen;

/** An identity, named or not. */
public class IdentitySpec {

    private final String name;

    public IdentitySpec(String name) { this.name = name; }
    public boolean isNamed() { return !StringUtil.isEmpty(name); }
    public String getName() { return name; }
}
