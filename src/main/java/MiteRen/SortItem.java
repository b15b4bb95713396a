package MiteRen;

/**
 * One ORDER BY item: a column and its direction.
 */
public class SortItem {

    private final String column;
    private final SortOrder order;

    public SortItem(String column, SortOrder order) {
        this.column = column;
        this.order = order;
    }

    public String getColumn() {
        return column;
    }

    public SortOrder getOrder() {
        return order;
    }
}
