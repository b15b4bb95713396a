/*
 * Implements a read-only JDBC connection that answers SELECT and EXEC by calling an HTTP service.
 * execute tokenizes the SQL and dispatches on its first keyword, and both paths first load the
 * table's schema through loadSchema. select turns its clauses into a ReportRequest and fetches
 * page after page through ReportFilterUrlBuilder. exec fills a RequestData for
 * MultipartUploadRequest and infers the columns from the reply's first row. The other Connection
 * methods give fixed answers, do nothing or throw SQLFeatureNotSupportedException.
 */
package MiteRen;

import java.io.OutputStream;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The driver's connection to the service: its settings, schemas and the SQL reader for SELECT and EXEC. */
public abstract class BaseConnection implements Connection {

    /**
     * Built once from the URL and OrganizationId settings; select sends its GETs through it and
     * exec hands it on inside RequestData.
     */
    private final HttpConnection httpConnection;
    private boolean closed = false;

    /**
     * An absent or empty URL setting fails at once; an absent OrganizationId reaches
     * HttpConnection as null from Map.get.
     */
    protected BaseConnection(Map<String, String> settings) throws SQLException {
        if (StringUtil.isEmpty(settings.get("URL"))) {
            throw new SQLException("The URL setting is required: the address of the service's API");
        }
        httpConnection = new HttpConnection(settings.get("URL"), settings.get("OrganizationId"));
    }

    /**
     * Wraps the table that exec builds from a procedure reply; select builds a plain BaseResultSet
     * instead.
     */
    protected abstract BaseResultSet createProcedureResultSet(ResultTable source) throws SQLException;

    /**
     * The table's script resource sits beside this class, as Orders.script for table Orders. The
     * receiver runs once per emitted scope: the first call sets the schema info and every later
     * one adds a field, so scope order decides which entry describes the table.
     */
    public BaseSchema loadSchema(String name) throws SQLException {
        if (BaseConnection.class.getResource(name + ".script") == null) {
            throw new SQLException("Table " + name + " does not exist");
        }
        BaseSchema schema = new BaseSchema();
        ResultReceiver receiver = (context, scope) -> {
            // Missing name or alias entries become null, not the text null, because of the
            // two-argument Objects.toString.
            FieldDefinition field = new FieldDefinition(Objects.toString(scope.get("name"), null), Objects.toString(scope.get("alias"), null), scope);
            if (schema.getInfo() == null) {
                schema.setInfo(field);
            } else {
                schema.add(field);
            }
        };
        try {
            EngineContext context = new EngineContext(receiver, OutputStream.nullOutputStream(), System.err, new Registry(), null);
            new ResourceSource(context, "resource://MiteRen/" + name + ".script").run(context, false);
        } catch (ServiceException e) {
            throw new SQLException(e.getMessage(), e);
        }
        return schema;
    }

    /**
     * Only the first token decides the path; ServiceException and JSONException from either path
     * come back as SQLException with the same message.
     */
    public BaseResultSet execute(String sql) throws SQLException {
        try {
            TokenStream tokens = new TokenStream(sql);
            if (accept(tokens, "SELECT")) {
                return select(tokens);
            }
            if (accept(tokens, "EXEC")) {
                return exec(tokens);
            }
            throw new SQLFeatureNotSupportedException("Only SELECT and EXEC are supported, not " + tokens.peek().text);
        } catch (ServiceException | JSONException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Reads * or a comma list of names, FROM table, then optional WHERE, GROUP BY and ORDER BY in
     * that fixed order. A clause out of order is left unread and end rejects it, so ORDER BY x
     * GROUP BY y fails.
     */
    private BaseResultSet select(TokenStream tokens) throws SQLException, ServiceException {
        List<String> names = accept(tokens, "*") ? List.of() : list(tokens, ",", () -> name(tokens));
        tokens.expect("FROM");
        BaseSchema schema = loadSchema(name(tokens));
        // Only AND joins criteria; an OR is left unread and end rejects it.
        List<FilterCriterion> criteria = accept(tokens, "WHERE") ? list(tokens, "AND", () -> criterion(tokens, schema)) : List.of();
        // GROUP BY and ORDER BY columns need a non-empty other:groupby or other:orderby attribute,
        // which column checks.
        List<GroupByColumn> groups = acceptBy(tokens, "GROUP") ? list(tokens, ",", () -> new GroupByColumn(column(tokens, schema, "groupby"))) : List.of();
        List<SortItem> sorts = acceptBy(tokens, "ORDER") ? list(tokens, ",", () -> {
            String column = column(tokens, schema, "orderby");
            // ASC or no word gives Asc and only DESC gives Desc: x DESC fails the ASC test,
            // consumes DESC and picks Desc, while plain x consumes nothing and picks Asc.
            return new SortItem(column, accept(tokens, "ASC") || !accept(tokens, "DESC") ? SortOrder.Asc : SortOrder.Desc);
        }) : List.of();
        if (sorts.size() > 1) {
            throw new SQLFeatureNotSupportedException("The service sorts by one column only");
        }
        end(tokens);
        // Named columns keep the order written, repeats included; an empty list means * and takes
        // the schema's own field list.
        List<FieldDef> columns = names.isEmpty() ? schema.getFields() : new ArrayList<>();
        for (String name : names) {
            columns.add(schema.getField(name));
        }
        ResultTable result = new ResultTable(columns);
        // Pages run from 1 upward and all their rows go into one table, so nothing is returned
        // until the last page is in. The loop ends when the reply has no page_context or its
        // has_more_page is false or missing; three pages mean GETs with tokens 1, 2 and 3.
        for (int page = 1; ; page++) {
            // A fresh request for each page: the builder rewrites the criteria's values as it reads them.
            GroupItem where = new GroupItem();
            for (FilterCriterion criterion : criteria) {
                where.add(new FilterCriterion(criterion.field, criterion.operator, criterion.value, criterion.getValues()));
            }
            ReportRequest request = new ReportRequest(where);
            request.getGroupItems().addAll(groups);
            request.getSortItems().addAll(sorts);
            ReportFilterUrlBuilder builder = new ReportFilterUrlBuilder();
            builder.setOrganizationId(httpConnection.getOrganizationId());
            String path = builder.build(schema, request, RequestType.SELECT, String.valueOf(page));
            // The GET has no content type or body, and its reply must be a JSON object; the rows
            // are the first array-valued key in alphabetical order.
            JSONObject reply = new JSONObject(httpConnection.send("GET", httpConnection.getUrl() + "/" + path, null, null));
            result.addRows(firstArray(reply));
            JSONObject pageContext = reply.optJSONObject("page_context");
            if (pageContext == null || !pageContext.optBoolean("has_more_page")) {
                return new BaseResultSet(result, this);
            }
        }
    }

    /**
     * The operator word is lowercased, joined with the next word after not or with NOT after is,
     * and compared with each Operator's label. Labels starting with is expect NULL, those ending
     * in in a parenthesised list kept comma-joined and as an array, all others one value. Example:
     * status in (a, b) gives value a,b and values [a, b].
     */
    private FilterCriterion criterion(TokenStream tokens, BaseSchema schema) throws SQLException, ServiceException {
        FieldDef field = schema.getField(name(tokens));
        String label = tokens.next().text.toLowerCase();
        // && binds tighter than ||, so any word after not is taken, but after is only a NOT.
        if (label.equals("not") || label.equals("is") && tokens.peek().matches("NOT")) {
            label += " " + tokens.next().text.toLowerCase();
        }
        for (Operator operator : Operator.values()) {
            if (!OperatorLabels.getLabel(operator).equals(label)) {
                continue;
            }
            if (label.startsWith("is")) {
                tokens.expect("NULL");
                return new FilterCriterion(field, operator, null, null);
            }
            if (!label.endsWith("in")) {
                return new FilterCriterion(field, operator, value(tokens), null);
            }
            tokens.expect("(");
            List<String> values = list(tokens, ",", () -> value(tokens));
            tokens.expect(")");
            return new FilterCriterion(field, operator, String.join(",", values), values.toArray(new String[0]));
        }
        throw new SQLFeatureNotSupportedException("The operator " + label + " is not supported");
    }

    /**
     * Reads the procedure name, an optional comma list of name = value and an optional semicolon.
     * Only a schema whose info has other:entity counts as a procedure. Arguments, connection, URL,
     * procedure info, field definitions and a new Registry go into one RequestData for
     * MultipartUploadRequest, whose response text is parsed as a JSON object.
     */
    private BaseResultSet exec(TokenStream tokens) throws SQLException, ServiceException {
        BaseSchema schema = loadSchema(name(tokens));
        if (schema.getInfo().getAttribute("other:entity") == null) {
            throw new SQLFeatureNotSupportedException(schema.getInfo().getName() + " is not a procedure");
        }
        RequestData requestData = new RequestData();
        if (!tokens.atEnd() && !tokens.peek().matches(";")) {
            list(tokens, ",", () -> {
                String name = name(tokens);
                tokens.expect("=");
                requestData.setValue(name, value(tokens));
                return name;
            });
        }
        end(tokens);
        requestData.setObject("connection", httpConnection);
        requestData.setValue("accessUrl", httpConnection.getUrl());
        requestData.setProcedureInfo(schema.getInfo());
        requestData.setFieldDefinitions(schema.getFields().toArray(new FieldDefinition[0]));
        requestData.setRegistry(new Registry());
        new MultipartUploadRequest().execute(requestData);
        JSONObject reply = new JSONObject(requestData.getResponse());
        // Without any array field the whole reply becomes a single row: {"id":5} gives one row,
        // while {"data":[...],"info":{}} uses data.
        JSONArray rows = Objects.requireNonNullElse(firstArray(reply), new JSONArray().put(reply));
        JSONObject first = rows.isEmpty() ? new JSONObject() : rows.getJSONObject(0);
        List<FieldDef> columns = new ArrayList<>();
        // Columns come from the first row only, sorted by key, with nested objects and arrays left
        // out; numbers become DECIMAL, booleans BOOLEAN and all else, JSON null included, VARCHAR.
        for (String key : new TreeSet<>(first.keySet())) {
            Object value = first.get(key);
            if (!(value instanceof JSONObject || value instanceof JSONArray)) {
                int type = value instanceof Number ? Types.DECIMAL : value instanceof Boolean ? Types.BOOLEAN : Types.VARCHAR;
                columns.add(new FieldDef(key, null, Map.of("type", type)));
            }
        }
        ResultTable result = new ResultTable(columns);
        result.addRows(rows);
        return createProcedureResultSet(result);
    }

    private interface Item<T> {
        T read() throws SQLException, ServiceException;
    }

    /**
     * Reads one item, then one more after each separator, so the list is never empty; callers test
     * for the clause keyword first.
     */
    private static <T> List<T> list(TokenStream tokens, String separator, Item<T> item) throws SQLException, ServiceException {
        List<T> items = new ArrayList<>();
        do {
            items.add(item.read());
        } while (accept(tokens, separator));
        return items;
    }

    /**
     * Keys are sorted so the pick does not depend on the object's key order; null means no value
     * is an array.
     */
    private static JSONArray firstArray(JSONObject reply) {
        for (String key : new TreeSet<>(reply.keySet())) {
            if (reply.get(key) instanceof JSONArray) {
                return reply.getJSONArray(key);
            }
        }
        return null;
    }

    /**
     * Consumes the keyword and then requires BY, so GROUP or ORDER without BY fails in expect.
     */
    private static boolean acceptBy(TokenStream tokens, String keyword) throws ServiceException {
        boolean matches = accept(tokens, keyword);
        if (matches) {
            tokens.expect("BY");
        }
        return matches;
    }

    /**
     * Consumes the next token only on a match; otherwise the stream is unchanged so the next test
     * sees the same token.
     */
    private static boolean accept(TokenStream tokens, String text) {
        boolean matches = tokens.peek().matches(text);
        if (matches) {
            tokens.next();
        }
        return matches;
    }

    /**
     * One optional semicolon, then the statement must be over; any leftover token is reported as
     * unsupported.
     */
    private static void end(TokenStream tokens) throws SQLException {
        accept(tokens, ";");
        if (!tokens.atEnd()) {
            throw new SQLFeatureNotSupportedException("This is not supported here: " + tokens.peek().text);
        }
    }

    /**
     * Quoted tokens pass as they are; unquoted ones must start with a letter or underscore and go
     * on with letters, digits, _, : or $, so ord:id passes and 1abc fails. Literals are always
     * refused.
     */
    private static String name(TokenStream tokens) throws SQLException {
        SqlToken token = tokens.next();
        if (token.literal || !token.quoted && !token.text.matches("[A-Za-z_][A-Za-z0-9_:$]*")) {
            throw new SQLException("A name is expected, not '" + token.text + "'");
        }
        return token.text;
    }

    /**
     * kind is groupby or orderby and the message spells it group by or order by; returns the
     * field's own name, not the typed text.
     */
    private static String column(TokenStream tokens, BaseSchema schema, String kind) throws SQLException, ServiceException {
        FieldDef field = schema.getField(name(tokens));
        if (StringUtil.isEmpty(field.getAttribute("other:" + kind))) {
            throw new SQLFeatureNotSupportedException("The service can't " + kind.replace("by", " by") + " " + field.getName());
        }
        return field.getName();
    }

    /**
     * Literals pass, as do bare words of letters, digits, _, ., : and $, so 12.5 and open need no
     * quotes.
     */
    private static String value(TokenStream tokens) throws SQLException {
        SqlToken token = tokens.next();
        if (!token.literal && !token.text.matches("[A-Za-z0-9_.:$]+")) {
            throw new SQLException("A value is expected, not '" + token.text + "'");
        }
        return token.text;
    }

    private static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException("Not supported: use a Statement");
    }

    /**
     * Both overloads lead to the three-argument createStatement, which this abstract class leaves
     * to subclasses.
     */
    public Statement createStatement() throws SQLException { return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); }
    public Statement createStatement(int type, int concurrency) throws SQLException { return createStatement(type, concurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT); }
    /**
     * Every prepared and callable form throws, so callers must use a plain Statement.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { throw unsupported(); }
    public String nativeSQL(String sql) { return sql; }
    /**
     * Auto-commit is fixed on: turning it off throws, and commit and rollback do nothing.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException { if (!autoCommit) throw unsupported(); }
    public boolean getAutoCommit() { return true; }
    public void commit() { }
    public void rollback() { }
    public void close() { closed = true; }
    public boolean isClosed() { return closed; }
    public boolean isValid(int timeout) { return !closed; }
    public void abort(Executor executor) { close(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
    /**
     * setReadOnly is ignored and isReadOnly always reports true.
     */
    public void setReadOnly(boolean readOnly) { }
    public boolean isReadOnly() { return true; }
    /**
     * Catalog, schema and isolation settings are ignored; the getters report null and
     * TRANSACTION_NONE.
     */
    public void setCatalog(String catalog) { }
    public String getCatalog() { return null; }
    public void setSchema(String schema) { }
    public String getSchema() { return null; }
    public void setTransactionIsolation(int level) { }
    public int getTransactionIsolation() { return TRANSACTION_NONE; }
    public SQLWarning getWarnings() { return null; }
    public void clearWarnings() { }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    public void setHoldability(int holdability) { }
    public int getHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint(String name) throws SQLException { throw unsupported(); }
    public void rollback(Savepoint savepoint) throws SQLException { throw unsupported(); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw unsupported(); }
    public Clob createClob() throws SQLException { throw unsupported(); }
    public Blob createBlob() throws SQLException { throw unsupported(); }
    public NClob createNClob() throws SQLException { throw unsupported(); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw unsupported(); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw unsupported(); }
    /**
     * Client info is ignored; reads give null per name and a new empty Properties for the whole
     * set.
     */
    public void setClientInfo(String name, String value) { }
    public void setClientInfo(Properties properties) { }
    public String getClientInfo(String name) { return null; }
    public Properties getClientInfo() { return new Properties(); }
    public void setNetworkTimeout(Executor executor, int milliseconds) { }
    public int getNetworkTimeout() { return 0; }
    /**
     * Unwraps only to a type this object already is.
     */
    public <T> T unwrap(Class<T> type) throws SQLException { if (isWrapperFor(type)) return type.cast(this); throw new SQLException("Not a wrapper of " + type.getName()); }
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
}
