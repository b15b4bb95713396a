/*
 * A TableQuery whose root criteria come from the constructor. Its sort and group lists start empty
 * and are returned live for callers to fill in order.
 */
package MiteRen;

/** A SELECT with its ORDER BY and GROUP BY items. */
public class ReportRequest extends TableQuery {

    private final ItemList<SortItem> sortItems = new ItemList<>();
    private final ItemList<GroupItem> groupItems = new ItemList<>();

    public ReportRequest(GroupItem rootItem) { super(rootItem); }

    public ItemList<SortItem> getSortItems() { return sortItems; }
    public ItemList<GroupItem> getGroupItems() { return groupItems; }
}
