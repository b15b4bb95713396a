package MiteRen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a request on a table of the service into the path and query string sent to it. The
 * subclass maps each criterion to parameters and writes the URL in buildUrl.
 */
public abstract class BaseQueryBuilder {

    private static final Pattern PATH_COLUMN = Pattern.compile("\\{([^}]+)\\}");

    /** The parameters to send, keyed by the name that the builder looks them up by. */
    protected Hashtable<String, FilterParam> params = new Hashtable<>();
    protected String moduleName;
    protected FieldDef moduleInfo;
    protected BaseSchema fields;
    protected TableQuery request;
    protected RequestType requestType;
    /** Rows a page; 0 until buildUrl takes the table's other:pageSize. */
    protected int pageSize;
    /** The page number as text. */
    protected String pageToken;

    /** The path and query of the request, relative to the service's URL. */
    public abstract String buildUrl() throws ServiceException;

    /**
     * Sets the state from the table's schema and the request, hands each WHERE criterion to
     * applyOperatorFilter and each GROUP BY column to addGroupColumn, and returns buildUrl(). A
     * criterion that is left unhandled, or any criterion on a table that is not searchable, is a
     * ServiceException: the service can't filter it.
     */
    public String build(BaseSchema schema, TableQuery request, RequestType type, String pageToken) throws ServiceException {
        this.fields = schema;
        this.moduleInfo = schema.getInfo();
        this.moduleName = moduleInfo.getName();
        this.request = request;
        this.requestType = type;
        this.pageToken = pageToken;
        if (request.getRootItem() != null) {
            for (FilterCriterion criterion : request.getRootItem().getCriteria()) {
                if (!isSearchable() || !applyOperatorFilter(criterion.operator, criterion, criterion, false)) {
                    throw ErrorFactory.create("500", "The filter {0} {1} is not supported by {2}", criterion.field.getName(),
                            OperatorLabels.getLabel(criterion.operator), moduleName);
                }
            }
        }
        if (request instanceof ReportRequest) {
            for (GroupItem group : ((ReportRequest) request).getGroupItems()) {
                if (group instanceof Column) {
                    addGroupColumn((Column) group);
                }
            }
        }
        return buildUrl();
    }

    /**
     * EQUAL puts a parameter keyed by the field's lower-cased name and named by its
     * other:internalname, else its name; BIGGER_EQUAL and SMALLER_EQUAL put
     * &lt;internalname&gt;_start and &lt;internalname&gt;_end. Other operators are left unhandled.
     */
    public boolean applyOperatorFilter(Operator op, FilterCriterion minCriteria, FilterCriterion maxCriteria, boolean isMax) throws ServiceException {
        FieldDef field = minCriteria.field;
        String name = StringUtil.firstNonEmpty(field.getAttribute("other:internalname"), field.getName());
        if (op == Operator.EQUAL) {
            params.put(field.getName().toLowerCase(), new FilterParam(name, maxCriteria.value, op, field));
        } else if (op == Operator.BIGGER_EQUAL) {
            params.put(name + "_start", new FilterParam(name + "_start", minCriteria.value, op, field));//No I18n
        } else if (op == Operator.SMALLER_EQUAL) {
            params.put(name + "_end", new FilterParam(name + "_end", maxCriteria.value, op, field));//No I18n
        } else {
            return false;
        }
        return true;
    }

    /** Adds a GROUP BY column to what is selected; the base takes none. */
    public boolean addGroupColumn(Column col) throws ServiceException {
        return false;
    }

    protected boolean isSearchable() {
        return true;
    }

    /** applyActionFilterList(params, operations, fillPath, true, false, encode). */
    protected String applyOperatorFilterList(Hashtable<String, FilterParam> params, String[] operations, boolean fillPath, boolean encode) throws ServiceException {
        return applyActionFilterList(params, operations, fillPath, true, false, encode);
    }

    /**
     * The first operation's path, then the params as name=value joined by "&amp;", in name order.
     *
     * @param fillPath    fill each {Column} of the path with the value of the param of that column
     *                    (by its key or its field's name), which is then left out of the query; a
     *                    column with no value is a ServiceException
     * @param appendQuery append the params after "?"; when false only the path is returned
     * @param sendEmpty   send params whose value is null or empty too, as "name="; when false they
     *                    are left out
     * @param encode      URL-encode the names and values, and the values filled into the path
     */
    protected String applyActionFilterList(Hashtable<String, FilterParam> params, String[] operations, boolean fillPath,
                                           boolean appendQuery, boolean sendEmpty, boolean encode) throws ServiceException {
        List<FilterParam> queryParams = new ArrayList<>(params.values());
        StringBuffer path = new StringBuffer();
        Matcher column = PATH_COLUMN.matcher(operations[0]);
        while (fillPath && column.find()) {
            FilterParam param = null;
            for (Map.Entry<String, FilterParam> entry : params.entrySet()) {
                FieldDef field = entry.getValue().getField();
                if (StringUtil.isEqual(entry.getKey(), column.group(1)) || field != null && StringUtil.isEqual(field.getName(), column.group(1))) {
                    param = entry.getValue();
                }
            }
            if (param == null || StringUtil.isEmpty(param.getValue())) {
                throw ErrorFactory.create("500", "A value for {0} is required", column.group(1));
            }
            queryParams.remove(param);
            String value = encode ? StringUtil.urlEncode(param.getValue()).replace("+", "%20") : param.getValue();
            column.appendReplacement(path, Matcher.quoteReplacement(value));
        }
        column.appendTail(path);
        queryParams.sort(Comparator.comparing(FilterParam::getName).thenComparing(param -> String.valueOf(param.getValue())));
        String separator = "?";
        for (FilterParam param : queryParams) {
            if (!appendQuery || !sendEmpty && StringUtil.isEmpty(param.getValue())) {
                continue;
            }
            String value = param.getValue() == null ? "" : param.getValue();
            path.append(separator).append(encode ? StringUtil.urlEncode(param.getName()) : param.getName())
                    .append('=').append(encode ? StringUtil.urlEncode(value) : value);
            separator = "&";
        }
        return path.toString();
    }
}
