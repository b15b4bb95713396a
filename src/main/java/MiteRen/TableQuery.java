/*
 * A query with a fixed root GroupItem, where the table and the name source are set afterwards.
 * SqlBuilder.build reads both, so both must be set before it runs.
 */
package MiteRen;

/** A query on one table. */
public class TableQuery {

    private final GroupItem rootItem;
    private TableRef table;
    private NameSource source;

    public TableQuery(GroupItem rootItem) { this.rootItem = rootItem; }

    public GroupItem getRootItem() { return rootItem; }
    public TableRef getTable() { return table; }
    public void setTable(TableRef table) { this.table = table; }
    public NameSource getSource() { return source; }
    public void setSource(NameSource source) { this.source = source; }
}
