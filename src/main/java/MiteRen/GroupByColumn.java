/*
 * A GROUP BY column name that, being a GroupItem, also carries its own criteria list.
 */
package MiteRen;

/** A GROUP BY column. */
public class GroupByColumn extends GroupItem implements Column {

    private final String name;

    public GroupByColumn(String name) { this.name = name; }

    @Override
    public String getName() { return name; }
}
