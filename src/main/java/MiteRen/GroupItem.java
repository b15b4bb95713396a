/*
 * Collects criteria in insertion order; getCriteria returns the live list, and
 * FieldUtil.getCriterionValue takes the first match from it.
 */
package MiteRen;

import java.util.ArrayList;
import java.util.List;

/** WHERE criteria joined with AND. */
public class GroupItem {

    private final List<FilterCriterion> criteria = new ArrayList<>();

    public void add(FilterCriterion criterion) { criteria.add(criterion); }
    public List<FilterCriterion> getCriteria() { return criteria; }
}
