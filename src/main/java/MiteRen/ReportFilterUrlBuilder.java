/*
 * Builds the request string for report-style table reads and for other table actions.
 * applyOperatorFilter and addGroupColumn store named parameters in the inherited params map,
 * collect selected group columns, and add numbered entries to a JSON rule builder. All of this
 * must happen before buildUrl. buildUrl then adds the rule, paging, sorting, grouping, date
 * defaults and required columns, and lets the base class render the map. The group name and type,
 * the separator and the criteria counter are state shared across these calls.
 */
package MiteRen;

import java.sql.Types;
import java.util.Enumeration;

public class ReportFilterUrlBuilder extends BaseQueryBuilder {

    /**
     * Comma-joined JSON objects of the form {"field":...,"group":...}. buildUrl wraps them in
     * brackets and sends them as select_columns.
     */
    private StringBuilder groupColumns = new StringBuilder();
    /**
     * Holds the /json array of rule entries that addRuleCriterion writes. buildUrl takes
     * criteriaCount - 1 as its entry count.
     */
    JsonBuilder ruleBuilder = new JsonBuilder();
    /**
     * 1-based index of the next rule entry, so after n written entries it is n + 1.
     */
    private int criteriaCount = 1;
    /**
     * Last group name and type read by addGroupColumn or addRuleCriterion. Each call overwrites
     * them.
     */
    private String groupName;
    private String groupType;
    /**
     * Joins a field name to an operator suffix. applyOperatorFilter resets it on every call when
     * module info exists.
     */
    private String separator = "_";
    /**
     * Set once a mirror or filterable field is filtered on a paginated module. It is never
     * cleared.
     */
    private boolean filterApplied = false;
    /**
     * Appended as organization_id to the result, except for the Organizations module. When unset
     * or empty, nothing is appended.
     */
    private String organizationId;

    public ReportFilterUrlBuilder() {
        // The registry lists and operations used by buildUrl and the module checks come from here.
        // Each new builder calls init.
        ModuleRegistry.init();
    }


    @Override
    public String buildUrl() throws ServiceException {

        String postData = "";
        // Operations allowed for this module and request type. A null result means the pair is
        // unsupported and aborts the build below.
        String[] operations = ModuleRegistry.getOperations(moduleName, FieldUtil.toName(requestType));
        boolean isAccountTransactions = StringUtil.equalsIgnoreCase(moduleName, "ReportsAccountTransactionsDetails");//No I18n
        // A non-positive page size is taken from the module's pageSize attribute, with 200 as the
        // fallback.
        if (pageSize <= 0) {
            pageSize = StringUtil.toInt(moduleInfo.getAttribute("other:pageSize"), 200);//No I18n
        }

        if (operations == null) {
            throw ErrorFactory.create("500", "{0} is not supported by this table", FieldUtil.toName(requestType));
        }

        if (requestType == RequestType.SELECT) {

            // Filled by addGroupColumn. For example, two columns give
            // [{"field":"a","group":"x"},{"field":"b","group":"y"}].
            if (groupColumns.length() > 0) {
                params.put("select_columns", new FilterParam("select_columns", "[" + groupColumns + "]", Operator.EQUAL, new FieldDef("select_columns", "select_columns")));//No I18n
            }

            // criteriaCount - 1 is the number of rule entries written. The rule is sent only for 1
            // to 10 entries, the same limit addRuleCriterion enforces.
            if (ruleBuilder.toString().length() > 0 && criteriaCount - 1 > 0 && criteriaCount - 1 <= 10) {
                String criteriaString = buildCriteriaString(criteriaCount - 1);
                // With two entries the value is {"columns":[...],"criteria_string":"(+1+AND+2+)"}.
                params.put("rule", new FilterParam("rule", "{\"columns\":"+ruleBuilder+",\"criteria_string\":\""+criteriaString+"\"}", Operator.EQUAL, new FieldDef("rule", "rule")));//No I18n
            }

            // Both casts require the request to be a ReportRequest. When several sort or group
            // items qualify, the last one's values are the ones sent.
            applySortOrder(((ReportRequest) this.request).getSortItems());
            applyGroupBy(((ReportRequest) this.request).getGroupItems());

            // Modules listed as non-paginated get neither per_page nor page.
            if (isPaginated()) {
                params.put("per_page", new FilterParam("per_page", pageSize + "", Operator.EQUAL, new FieldDef("per_page", "per_page")));//No I18n
                params.put("page", new FilterParam("page", pageToken, Operator.EQUAL, new FieldDef("page", "page")));//No I18n
            }

            // For this module a one-sided date range is completed. A missing end date becomes
            // today, and a missing start date becomes 30 days before the given end date.
            if (StringUtil.equalsIgnoreCase(moduleName, "GetContactStatementEmailContent")) {
                if (params.containsKey("start_date") && !params.containsKey("end_date")) {
                    params.put("end_date", new FilterParam("end_date", DateParser.now().format("yyyy-MM-dd"), Operator.EQUAL, fields.getField("EndDate")));
                } else if (params.containsKey("end_date") && !params.containsKey("start_date")) {
                    DateParser date = DateParser.parse(params.get("end_date").getValue(), false, true);//No I18n
                    date.addDays(-30);
                    params.put("start_date", new FilterParam("start_date", date.format("yyyy-MM-dd"), Operator.EQUAL, fields.getField("StartDate")));
                }
            }

            // Replaces any rule set above with a single account_id "in" criterion. The AccountId
            // criterion value is inserted between the brackets as given.
            if (isAccountTransactions && params.containsKey("accountid")) {
                String accountId = FieldUtil.getCriterionValue(this.request.getRootItem(), "AccountId");//No I18n
                String whereGroup = "{\"columns\":[{\"index\":1,\"field\":\"account_id\",\"group\":\"report\",\"comparator\":\"in\",\"value\":["+ accountId
                        +"]}],\"criteria_string\":\"1\"}";//No I18n
                params.put("rule", new FilterParam("rule", whereGroup, Operator.EQUAL, new FieldDef("rule", "rule")));//No I18n
            }

            // Month-range modules accept ToMonth and FromMonth only alongside filter_by, and only
            // when its value is CustomDate.
            if(matchesAny(moduleName, ModuleRegistry.monthRangeModules)) {
                boolean isForDateRange = true;
                if(!params.containsKey("filter_by") && (params.containsKey("ToMonth") || params.containsKey("FromMonth"))) {//No I18n
                    throw ErrorFactory.create("500","ToMonth and FromMonth are only supported with TransactionDate");//No I18n
                }
                if(params.containsKey("filter_by")) {
                    if (hasIncompleteDateRange("filter_by", "ToMonth", "FromMonth")) {//No I18n
                        throw ErrorFactory.create("500", "{0} and {1} cannot be given unless the value of TransactionDate is CustomDate", "ToMonth", "FromMonth");//No I18n
                    }
                    // Without FromMonth the request is not a date range, and a CustomDate period
                    // then still needs ToMonth. For example, CustomDate with both months sends
                    // is_for_date_range=true, while a non-custom filter_by with neither month
                    // sends false.
                    if (params.containsKey("filter_by") && !params.containsKey("FromMonth")) {//No I18n
                        isForDateRange = false;
                        if (params.get("filter_by").getValue().contains("CustomDate") && !params.containsKey("ToMonth")) {//No I18n
                            throw ErrorFactory.create("500", "ToMonth is missing or invalid. Please enter a valid ToMonth and proceed.");//No I18n
                        }
                    }
                    params.put("is_for_date_range", new FilterParam("is_for_date_range", isForDateRange + "", Operator.EQUAL, null));//No I18n
                    params.put("ratio_filter", new FilterParam("ratio_filter", "current_ratio", Operator.EQUAL, null));//No I18n
                }
            }

            // Other modules whose name contains "report" get a default range. This applies when
            // the period is CustomDate, or when no period is given and the isDateFilterSupported
            // attribute is true or missing.
            if(StringUtil.contains(moduleName,"report", true)  && !matchesAny(moduleName, ModuleRegistry.monthRangeModules)) {
                if (hasIncompleteDateRange("filter_by", "to_date", "from_date")) {//No I18n
                    throw ErrorFactory.create("500", "{0} and {1} cannot be given unless the value of TransactionDate is CustomDate", "ToDate", "FromDate");//No I18n
                }
                if(params.containsKey("filter_by") && params.get("filter_by").getValue().contains( "CustomDate")     //No I18n
                    || !params.containsKey("filter_by") && StringUtil.toBoolean(moduleInfo.getAttribute("other:isDateFilterSupported"), true)) {
                    if (params.containsKey("to_date") && !params.containsKey("from_date")) {//No I18n
                        // The start is one month before the request's ToDate criterion value. That
                        // value is read from the root criterion, not from the to_date parameter.
                        DateParser fromDate = DateParser.parse(FieldUtil.getCriterionValue(this.request.getRootItem(), "ToDate"), false, true);//No I18n
                        fromDate.addMonths(-1);
                        params.put("from_date", new FilterParam("from_date", fromDate.format("yyyy-MM-dd"), Operator.EQUAL, null));//No I18n
                    } else if (params.containsKey("from_date") && !params.containsKey("to_date")) {//No I18n
                        params.put("to_date", new FilterParam("to_date", DateParser.now().format("yyyy-MM-dd"), Operator.EQUAL, null));//No I18n
                    } else if(!params.containsKey("from_date") && !params.containsKey("to_date")){//No I18n
                        DateParser today = DateParser.now();
                        params.put("to_date", new FilterParam("to_date", today.format("yyyy-MM-dd"), Operator.EQUAL, null));//No I18n
                        today.addMonths(-1);
                        params.put("from_date", new FilterParam("from_date", today.format("yyyy-MM-dd"), Operator.EQUAL, null));//No I18n
                    }
                }
            }

            // Runs after every other parameter is set, so its defaults fill only names that are
            // still missing.
            addRequiredColumns(moduleName);

            postData += applyOperatorFilterList(this.params, operations, true, true);

        } else {

            // Non-SELECT requests skip all the report parameters above.
            postData += applyActionFilterList(this.params, operations, true, false, false, true);
        }
        String action = postData;

        if (!StringUtil.equalsIgnoreCase(moduleName, "Organizations") && !StringUtil.isNullOrEmpty(organizationId)) {//No I18n
            // Uses "&" when the string already contains "?", and otherwise starts the query with
            // "?".
            action += (StringUtil.contains(action, "?", false) ? "&" : "?") + "organization_id" + "=" + organizationId;//No I18n
        }

        return action;
    }

    @Override
    public boolean applyOperatorFilter(Operator op, FilterCriterion minCriteria, FilterCriterion maxCriteria, boolean isMax) throws ServiceException {
        // The branches below are tried in order, and the first match decides. In this method's own
        // branches the field comes from minCriteria and the value always from maxCriteria.
        FieldDef fld = minCriteria.field;

        // The internal name falls back to the field name, and the filter name does the same.
        String actualFldName = StringUtil.firstNonEmpty(fld.getAttribute("other:internalname"), fld.getName());
        String filtername = !StringUtil.isNullOrEmpty(fld.getAttribute("other:filtername")) ? fld.getAttribute("other:filtername") : fld.getName();
        boolean isMirror = StringUtil.toBoolean(fld.getAttribute("other:mirror"), false);
        boolean isFilterable = StringUtil.toBoolean(fld.getAttribute("other:filterable"), false);

        if((isMirror || isFilterable) && isPaginated()) {
            filterApplied = true;
        }

        if(moduleInfo != null) {
            // A module with isDotSeparator uses ".", so "name_contains" becomes "name.contains".
            separator = StringUtil.toBoolean(moduleInfo.getAttribute("other:isDotSeparator"), false) ? "." : "_";
        }

        // CONTAINS on a field without isContainsSupported falls through to the checks below. For
        // example, "*inv*" on field "number" sends number_contains=inv.
        if(op == Operator.CONTAINS) {
            if(StringUtil.toBoolean(fld.getAttribute("other:isContainsSupported"), false)) {
                String propName = actualFldName + separator + "contains";
                params.put(propName, new FilterParam(propName, StringUtil.replace(maxCriteria.value, "*", ""), Operator.EQUAL, null));//No I18n
                return true;
            }
        }

        // A rule-supported field always goes into the JSON rule. For an operator that
        // getOperatorName cannot name, that path returns false.
        if(StringUtil.toBoolean(fld.getAttribute("other:rulesupported"), false)) {
            return addRuleCriterion(fld, actualFldName, op, maxCriteria, isMax);
        }
        else if(StringUtil.toBoolean(fld.getAttribute("other:supportsmultiplevalues"), false)) {
            return addMultiValueFilter(fld, maxCriteria, op);
        }
        else if(operatorSuffix(op, false) != null && !StringUtil.isNullOrEmpty(fld.getAttribute("other:supportedoperators"))) {
            String propName = actualFldName + (
                    StringUtil.contains(actualFldName, "date", true) ? (operatorSuffix(op, true)) : (operatorSuffix(op, false))
            );

            // Strict comparisons on DATE fields are normalized to yyyy-MM-dd. Inclusive
            // comparisons on dates are left to the base class.
            if(fld.getSqlType() == Types.DATE && op != Operator.BIGGER_EQUAL && op != Operator.SMALLER_EQUAL) {
                DateParser date = DateParser.parse(maxCriteria.value, false, true);
                params.put(propName, new FilterParam(propName, date.format("yyyy-MM-dd"), op, null));
                return true;
            }
            else if(fld.getSqlType() == Types.DATE && (op == Operator.BIGGER_EQUAL || op == Operator.SMALLER_EQUAL)) {
                return super.applyOperatorFilter(op, minCriteria, maxCriteria, isMax);
            }
            else if(fld.getSqlType() != Types.DATE) {
                params.put(propName, new FilterParam(propName, maxCriteria.value, op, null));
                return true;
            }
            return false;
        }
        else if(op == Operator.EQUAL && StringUtil.toBoolean(fld.getAttribute("other:supportsdatefilter"), false)) {
            params.put(filtername, new FilterParam(actualFldName, maxCriteria.value, op, fld));
            return true;
        }
        else if(op == Operator.EQUAL && (minCriteria.field.getSqlType() == Types.DATE)){
            DateParser date = DateParser.parse(maxCriteria.value, false, true);
            params.put( actualFldName, new FilterParam( actualFldName, date.format("yyyy-MM-dd"), op, null));
            return true;
        }
        else if(op != Operator.EQUAL && isFilterable) {
            return false;
        }
        else if(!isFilterable || (!StringUtil.contains(actualFldName, "filter_by", true) && !StringUtil.contains(filtername, "filter_by", true))) {

            // "=" on a field with its own filter name is sent as name=value, unless it is a custom
            // field ("cf_" prefix).
            if(op == Operator.EQUAL && !StringUtil.isNullOrEmpty(fld.getAttribute("other:filtername")) && !StringUtil.startsWith(actualFldName, "cf_", true )){
                params.put(filtername, new FilterParam(filtername, maxCriteria.value, Operator.EQUAL, null));
                return true;
            }
            // Everything else, including custom fields, uses the base class handling.
            return super.applyOperatorFilter(op, minCriteria, maxCriteria, isMax);
        }
        else {
            // From here the field is filterable, the operator is EQUAL, and one of its names
            // mentions filter_by. A non-empty "values" attribute must contain the given value as a
            // substring, or the call fails.
            if(!StringUtil.isNullOrEmpty(fld.getAttribute("values")) && !StringUtil.contains(fld.getAttribute("values"), maxCriteria.value, true)) {
                throw ErrorFactory.create("500", "The values allowed for {0} are {1}", fld.getName(), fld.getAttribute("values"));
            }
            if(StringUtil.toBoolean(fld.getAttribute("other:appendColumnName"), false)) {
                // For example, field "Period" with value "ThisMonth" gives
                // filter_by=Period.ThisMonth.
                params.put("filter_by", new FilterParam("filter_by", fld.getName() + "." + maxCriteria.value, Operator.EQUAL, null));//No I18n
            }else {
                params.put(actualFldName, new FilterParam(actualFldName, maxCriteria.value, Operator.EQUAL, null));
            }
            return true;
        }
    }

    /**
     * Each sort item with an orderby attribute overwrites sort_column (the internal name) and
     * sort_order ("A" or "D"), so the last such item wins. The result reflects only the last item,
     * and an empty list gives false.
     */
    boolean applySortOrder(ItemList<SortItem> sortColumns) throws ServiceException {
        boolean isSorterSupported = false;
        for (SortItem sort : sortColumns) {
            FieldDef field = fields.getField(sort.getColumn());
            if(!StringUtil.isNullOrEmpty(field.getAttribute("other:orderby"))) {
                params.put("sort_column", new FilterParam("sort_column", field.getAttribute("other:internalname"), Operator.EQUAL, null));//No I18n
                params.put("sort_order", new FilterParam("sort_order", (sort.getOrder() == SortOrder.Asc) ? "A" : "D", Operator.EQUAL, null));//No I18n
                isSorterSupported = true;
            }
            else{
                isSorterSupported = false;
            }
        }
        return isSorterSupported;
    }

    /**
     * Returns true if any stored parameter has a field marked special. Parameters without a field
     * are skipped, and any exception raised while checking is rethrown as a service error.
     */
    boolean hasSpecialFilter() throws ServiceException {
        boolean isSpecial = false;
        Enumeration enumeration = params.keys();
        while (enumeration.hasMoreElements()) {
            FilterParam filterParam = this.params.get(enumeration.nextElement().toString());
            try {
                if (filterParam.getField() != null && filterParam.getField().isSpecial()) {
                    isSpecial = true;
                }
            } catch (Exception e) {
                throw ErrorFactory.create("500", "{0} is not supported by this table", e);
            }
        }
        return isSpecial;
    }

    /**
     * Returns the suffix for the four comparison operators, prefixed by the current separator, and
     * null for any other operator. applyOperatorFilter uses the null to skip its comparison
     * branch. The inclusive forms are the same for dates and non-dates.
     */
    private String operatorSuffix(Operator op, boolean isDate) {
        if(op == Operator.BIGGER) {
            return isDate ? (separator + "after") : (separator + "greater_than");
        }
        else if(op == Operator.BIGGER_EQUAL) {
            return separator + "greater_equals";
        }
        else if(op == Operator.SMALLER) {
            return isDate ? (separator + "before") : (separator + "less_than");
        }
        else if(op == Operator.SMALLER_EQUAL) {
            return separator + "less_equals";
        }
        else
            return null;
    }

    /**
     * True unless the module name is in the non-paginated list.
     */
    boolean isPaginated() {
        return !matchesAny(moduleName, ModuleRegistry.nonPaginatedModules);
    }

    protected boolean isSearchable() {
        return !matchesAny(moduleName, ModuleRegistry.nonSearchableModules);
    }

    /**
     * Linear search that ignores case. An empty list gives false.
     */
    private boolean matchesAny(String tableModName, String[] modNames) {
        for(String modName : modNames) {
            if(StringUtil.equalsIgnoreCase(modName, tableModName)) {
                return true;
            }
        }
        return false;
    }
    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Sets the 1-based index of the next rule entry, and buildUrl reads criteriaCount - 1 as the
     * number of entries written.
     */
    public void setCriteriaCount(int criteriaCount) {
        this.criteriaCount = criteriaCount;
    }

    /**
     * Replacing the builder does not reset criteriaCount.
     */
    public void setRuleBuilder(JsonBuilder ruleBuilder) {
        this.ruleBuilder = ruleBuilder;
    }

    boolean isFilterApplied() {
        return filterApplied;
    }

    /**
     * Each qualifying group item overwrites group_by, so the last one wins. The result stays true
     * once any item qualified. Every item must be a GroupByColumn for the cast to succeed.
     */
    public boolean applyGroupBy(ItemList<GroupItem> groupByColumns) throws ServiceException {
        boolean isGrouped = false;
        for (GroupItem group : groupByColumns ) {
            FieldDef field = fields.getField(((GroupByColumn) group).getName());
            if(!StringUtil.isNullOrEmpty(field.getAttribute("other:groupby"))) {
                params.put("group_by", new FilterParam("group_by", field.getAttribute("other:internalname"), Operator.EQUAL, new FieldDef("group_by", "group_by")));//No I18n
                isGrouped = true;
            }
        }
        return isGrouped;
    }

    @Override
    public boolean addGroupColumn(Column col) throws ServiceException {
        // Expression columns are refused. A GroupByColumn is always accepted, but its field joins
        // select_columns only if it has a select attribute and its name/type pair is not already
        // listed. Any other column is refused.
        if(col instanceof ExpressionColumn) {
            return false;
        }
        else if(col instanceof GroupByColumn) {
            FieldDef field = fields.getField(col.getName());
            groupName = field.getAttribute("other:groupname");//No I18n
            groupType = field.getAttribute("other:grouptype");//No I18n
            // The duplicate check is a substring search on the exact JSON text, so each pair is
            // added once.
            if(!groupColumns.toString().contains("{\"field\":\""+ groupName +"\",\"group\":\""+ groupType +"\"}") && !StringUtil.isNullOrEmpty(field.getAttribute("other:select"))) {//No I18n
                groupColumns.append(groupColumns.length() == 0 ? "" : ",").append("{\"field\":\""+groupName+"\",\"group\":\""+groupType+"\"}");//No I18n
            }
            return true;
        }
        return false;
    }

    /**
     * True when paramName holds a value other than CustomDate while either range parameter is
     * present. The order of the two range names does not matter.
     */
    private boolean hasIncompleteDateRange(String paramName, String fromParamName, String toParamName) {

        return params.containsKey(paramName) && !params.get(paramName).getValue().contains("CustomDate")//No I18n
                &&  (params.containsKey(fromParamName) || params.containsKey(toParamName));
    }

    /**
     * Splits the module's requiredcolumns list on commas. A field already present by internal name
     * or lowercased name is left alone. Otherwise today is added for a DATE field, and its default
     * attribute for any other field. Returns whether the module lists any required columns.
     */
    private boolean addRequiredColumns(String module) throws ServiceException {
        if(!StringUtil.isNullOrEmpty(moduleInfo.getAttribute("other:requiredcolumns"))) {
            String[] requiredCollection = StringUtil.split(moduleInfo.getAttribute("other:requiredcolumns"), ",");//No I18n
            for(String requiredColumn : requiredCollection) {
                FieldDef field = fields.getField(requiredColumn);
                if(!params.containsKey(field.getAttribute("other:internalname")) && !params.containsKey(field.getName().toLowerCase())) {
                    String defaultVal;
                    if(field.getSqlType() == Types.DATE) {
                        defaultVal = DateParser.now().format("yyyy-MM-dd");
                    }
                    else {
                        defaultVal = field.getAttribute("other:default");
                    }
                    params.put(field.getAttribute("other:internalname"), new FilterParam(field.getAttribute("other:internalname"), defaultVal, Operator.EQUAL, field));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Maps LIKE patterns: "%abc" gives ends_with and "abc%" gives starts_with. "%abc%", "a%b" and
     * patterns without "%" give an empty name, and the criterion is then refused.
     */
    public String getOperatorName(Operator op, boolean isMax,FilterCriterion maxCriteria) {
        if (op == Operator.EQUAL || op == Operator.IS) {
            return "equal";//No I18n
        } else if (op == Operator.NOT_EQUAL || op == Operator.IS_NOT) {
            return "not_equal";//No I18n
        } else if (op == Operator.LIKE) {
            // With isMax set, LIKE always maps to not_contains, whatever the pattern.
            if (isMax) {
                return "not_contains";//No I18n
            } else if (StringUtil.startsWith(maxCriteria.value,"%", true) && !StringUtil.endsWith(maxCriteria.value,"%", true) && !StringUtil.contains(maxCriteria.value.substring(1),"%", true)) {//No I18n//No I18n//No I18n
                return "ends_with";//No I18n
            } else if (StringUtil.endsWith(maxCriteria.value,"%", true) && !StringUtil.startsWith(maxCriteria.value,"%", true) && !StringUtil.contains(maxCriteria.value.substring(0,maxCriteria.value.lastIndexOf('%')),"%", true)) {//No I18n//No I18n//No I18n
                return "starts_with";//No I18n
            }
        } else if (op == Operator.IN || op == Operator.NOT_IN || op == Operator.CONTAINS) {
            // Uses the operator's label with spaces turned into underscores and lowercased, so a
            // label "Not In" would give "not_in".
            return OperatorLabels.getLabel(op).replace(" ", "_").toLowerCase();//No I18n
        } else if (op == Operator.BIGGER) {
            return "greater_than";//No I18n
        } else if (op == Operator.BIGGER_EQUAL) {
            return "greater_equal";//No I18n
        } else if (op == Operator.SMALLER) {
            return "less_than";//No I18n
        } else if (op == Operator.SMALLER_EQUAL) {
            return "less_equal";//No I18n
        }
        return "";//No I18n
    }

    /**
     * Writes one entry at /json[criteriaCount - 1] with the 1-based "index" criteriaCount, or none
     * for an operator with no comparator. The counter advances only when a value is written. An
     * entry left without a value keeps its keys, and the next call overwrites them at the same
     * position.
     */
    public boolean addRuleCriterion(FieldDef fld, String actualFldName, Operator op, FilterCriterion value, boolean isMax) throws ServiceException {
        // The counter starts at 1, so an eleventh entry is refused before anything is written.
        if(criteriaCount > 10){
            throw ErrorFactory.create("500", "Max 10 filters are allowed" );//No I18n
        }
        // Overwrites the shared group fields that addGroupColumn also sets.
        groupName  = fld.getAttribute("other:groupname");//No I18n
        groupType  = fld.getAttribute("other:grouptype");//No I18n
        String operator = getOperatorName(op, isMax, value);
        int index = criteriaCount - 1;
        // A nameless operator returns before any key is written, so the counter and the entry stay
        // unchanged.
        if(StringUtil.isNullOrEmpty(operator)) {
            return false;
        }

        ruleBuilder.set("/json["+index+"]/index", criteriaCount +"", JsonTypes.SCALAR);//No I18n
        ruleBuilder.set("/json["+index+"]/field", groupName, JsonTypes.SCALAR);//No I18n
        ruleBuilder.set("/json["+index+"]/group", groupType, JsonTypes.SCALAR);//No I18n

        ruleBuilder.set("/json["+index+"]/comparator", operator, JsonTypes.SCALAR);//No I18n

        // Each value goes to value[0], value[1], and so on. With requiresMapping, every value
        // needs a non-empty entry in valueMappings, or the call fails. A non-null but empty list
        // still advances the counter, and a null list falls through to the scalar check below.
        if(op == Operator.IN || op == Operator.NOT_IN) {
            if(value.getValues() != null) {
                int ind = 0;
                for (String val : value.getValues()) {
                    if(!StringUtil.isNullOrEmpty(ModuleRegistry.valueMappings.get(val)) && StringUtil.toBoolean(fld.getAttribute("other:requiresMapping"), false)) {
                        ruleBuilder.set("json["+index+"]/value["+ind+"]", ModuleRegistry.valueMappings.get(val), JsonTypes.ARRAY_ELEMENT);//No I18n
                    }else if(StringUtil.toBoolean(fld.getAttribute("other:requiresMapping"), false)) {
                        throw ErrorFactory.create("500", "Incorrect value for {0}" , fld.getName());//No I18n
                    }else {
                        ruleBuilder.set("json["+index+"]/value["+ind+"]", val, JsonTypes.ARRAY_ELEMENT);//No I18n
                    }
                    ind++;
                }
                criteriaCount++;
                return true;
            }
        }
        else if (((op == Operator.EQUAL || op == Operator.NOT_EQUAL) && !StringUtil.isNullOrEmpty(value.value))) {
            // Equality uses the mapping of the criterion's key when one exists, and otherwise
            // keeps the original value. The passed criterion is changed in place.
            if(!StringUtil.isNullOrEmpty(ModuleRegistry.valueMappings.get(value.getKey())) && StringUtil.toBoolean(fld.getAttribute("other:requiresMapping"), false)) {
                value.value = ModuleRegistry.valueMappings.get(value.getKey());
            }
        }
        else if (op == Operator.IS || op == Operator.IS_NOT) {
            // IS and IS_NOT send a fixed placeholder instead of a value.
            value.value = "${PLACEHOLDER.EMPTY}";//No I18n
        }
        else if(op == Operator.LIKE) {
            // Every "%" is removed, so "abc%" and "%abc" both send "abc". The comparator already
            // carries the kind of match.
            value.value= StringUtil.replace(value.value, "%", "");//No I18n
        }

        // Comparison operators keep their raw value. An empty value leaves the entry's keys
        // without a value and returns false.
        if(!StringUtil.isNullOrEmpty(value.value)) {
            ruleBuilder.set("/json["+index+"]/value", value.value, JsonTypes.SCALAR);//No I18n
            criteriaCount++;
            return true;
        }
        return false;
    }

    /**
     * IN with values produces a parameter, joined by commas, for example "a,b,c", and "=" one of a
     * single value. Other operators add nothing, and false is returned.
     */
    public boolean addMultiValueFilter(FieldDef field, FilterCriterion value, Operator op)
            throws ServiceException {
        // The parameter name prefers the filter name over the internal name.
        String fldName = StringUtil.firstNonEmpty(field.getAttribute("other:filtername"), field.getAttribute("other:internalname"));
        if(StringUtil.toBoolean(field.getAttribute("other:supportsmultiplevalues"), false)) {
            StringBuilder builder = new StringBuilder();
            // Read as (IN with a value list) or EQUAL, so IN with a null list adds nothing.
            if(op == Operator.IN && value.getValues() != null || op == Operator.EQUAL) {
                for(String val : op == Operator.IN ? value.getValues() : new String[] {value.value}) {
                    builder.append(builder.length() == 0 ? "" : ",").append(val);
                }
                params.put(fldName, new FilterParam(fldName, builder.toString(), op, new FieldDef(fldName, fldName)));//No I18n
                return true;
            }
        }
        return false;
    }

    /**
     * Each further index wraps the previous expression, so 3 gives "(+(+1+AND+2+)+AND+3+)". Values
     * below 1 give the two-entry form, but buildUrl calls this only with 1 to 10.
     */
    public String buildCriteriaString(int criteriaCount) {
        String criteriaString = "";
        if(criteriaCount == 1) criteriaString = "1";
        else if(criteriaCount == 2) criteriaString = "(+1+AND+2+)";//No I18n
        else {
            criteriaString = "(+1+AND+2+)";//No I18n
            for (int i = 3; i <= criteriaCount; i++) {
                criteriaString = "(+" + criteriaString + "+AND+" + i + "+)";//No I18n
            }
        }
        return criteriaString;
    }
}
