/*
 * Pairs a column with its direction, and also exposes both through bean-style getters.
 */
package MiteRen;

/** An ORDER BY item. */
public record SortItem(String column, SortOrder order) {
    public String getColumn() { return column; }
    public SortOrder getOrder() { return order; }
}
