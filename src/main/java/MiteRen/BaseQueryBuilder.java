/*
 * Builds the service path and query for a table request. build stores schema, request, type and
 * page token in fields, records each root filter through applyOperatorFilter, offers each group
 * item to addGroupColumn and then calls the subclass's buildUrl, which reads them. params is never
 * cleared, so a second build on one builder still sees earlier filters.
 */
package MiteRen;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.stream.Collectors;

/** Turns a request on a table into the path and query string sent to the service. */
public abstract class BaseQueryBuilder {

    /**
     * EQUAL entries are keyed by lowercased field name, range entries by internal name plus _start
     * or _end; the FilterParam's own name reaches the URL.
     */
    protected Hashtable<String, FilterParam> params = new Hashtable<>();
    protected String moduleName;
    protected FieldDef moduleInfo;
    protected BaseSchema fields;
    protected TableQuery request;
    protected RequestType requestType;
    protected int pageSize;
    protected String pageToken;

    public abstract String buildUrl() throws ServiceException;

    public String build(BaseSchema schema, TableQuery request, RequestType type, String pageToken) throws ServiceException {
        fields = schema;
        moduleInfo = schema.getInfo();
        moduleName = moduleInfo.getName();
        this.request = request;
        requestType = type;
        this.pageToken = pageToken;
        for (FilterCriterion criterion : request.getRootItem().getCriteria()) {
            // Fails with error 500 before any URL is built; the same criterion serves as minimum
            // and maximum.
            if (!isSearchable() || !applyOperatorFilter(criterion.operator, criterion, criterion, false)) {
                throw ErrorFactory.create("500", "The filter {0} {1} is not supported by {2}", criterion.field.getName(),
                        OperatorLabels.getLabel(criterion.operator), moduleName);
            }
        }
        if (request instanceof ReportRequest report) {
            for (GroupItem group : report.getGroupItems()) {
                addGroupColumn((Column) group);
            }
        }
        return buildUrl();
    }

    /**
     * Only =, >= and <= are recorded; others return false. The URL name is other:internalname when
     * set, else the field name: amount >= 10 stores amount_start=10, and amount = 10 stores
     * amount=10 under key amount.
     */
    public boolean applyOperatorFilter(Operator op, FilterCriterion minCriteria, FilterCriterion maxCriteria, boolean isMax) throws ServiceException {
        FieldDef field = minCriteria.field;
        String name = StringUtil.firstNonEmpty(field.getAttribute("other:internalname"), field.getName());
        switch (op) {
            case EQUAL -> params.put(field.getName().toLowerCase(), new FilterParam(name, maxCriteria.value, op, field));
            case BIGGER_EQUAL -> params.put(name + "_start", new FilterParam(name + "_start", minCriteria.value, op, field));
            case SMALLER_EQUAL -> params.put(name + "_end", new FilterParam(name + "_end", maxCriteria.value, op, field));
            default -> { return false; }
        }
        return true;
    }

    public boolean addGroupColumn(Column col) throws ServiceException {
        return false;
    }

    protected boolean isSearchable() {
        return true;
    }

    protected String applyOperatorFilterList(Hashtable<String, FilterParam> params, String[] operations, boolean fillPath, boolean encode) throws ServiceException {
        return applyActionFilterList(params, operations, fillPath, true, false, encode);
    }

    /** The first operation's path with its {Column}s filled, then "?" and the other params as name=value, URL-encoded. */
    protected String applyActionFilterList(Hashtable<String, FilterParam> params, String[] operations, boolean fillPath,
            boolean appendQuery, boolean sendEmpty, boolean encode) throws ServiceException {
        Hashtable<String, FilterParam> queryParams = new Hashtable<>(params);
        String[] path = operations[0].split("[{}]", -1); // the odd pieces are the {Column}s
        for (int i = 1; i < path.length; i += 2) {
            // Placeholders are looked up by lowercased name and removed from the copy, so a path
            // value is not repeated in the query and the caller's table is untouched: orders/{Id}
            // with id=7 gives orders/7.
            FilterParam param = queryParams.remove(path[i].toLowerCase());
            if (param == null || StringUtil.isEmpty(param.getValue())) {
                throw ErrorFactory.create("500", "A value for {0} is required", path[i]);
            }
            path[i] = StringUtil.urlEncode(param.getValue());
        }
        // Empty values are dropped and the rest sorted by name, so b=2 and a=1 give a=1&b=2.
        String query = queryParams.values().stream().filter(param -> !StringUtil.isEmpty(param.getValue()))
                .sorted(Comparator.comparing(FilterParam::getName))
                .map(param -> StringUtil.urlEncode(param.getName()) + "=" + StringUtil.urlEncode(param.getValue()))
                .collect(Collectors.joining("&"));
        String url = String.join("", path);
        // No ? is added when nothing remains or appendQuery is false.
        return appendQuery && !query.isEmpty() ? url + "?" + query : url;
    }
}
