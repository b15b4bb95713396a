package MiteRen;

import java.io.OutputStream;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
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

/**
 * The driver's connection to the service: its settings (URL, the service's API address, and
 * OrganizationId), its HTTP client, the table and procedure schemas, and the SQL reader for SELECT
 * and EXEC. The product package subclasses it to make its own statements and procedure result sets.
 */
public abstract class ofc implements Connection {

    private final String url;
    private final String organizationId;
    private final HttpConnection httpConnection;
    private boolean closed = false;

    /**
     * The URL setting is required; the map's names ignore case when the caller's map does.
     */
    protected ofc(Map<String, String> settings) throws SQLException {
        url = settings.get("URL");
        organizationId = settings.get("OrganizationId");
        if (StringUtil.isEmpty(url)) {
            throw new SQLException("The URL setting is required: the address of the service's API, such as URL=https://host/api/v3");
        }
        httpConnection = new HttpConnection(url, organizationId);
    }

    public String getUrl() {
        return url;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public HttpConnection getHttpConnection() {
        return httpConnection;
    }

    /**
     * The result set of a procedure's rows, which the product package makes.
     */
    protected abstract wfc createProcedureResultSet(dib source) throws SQLException;

    /**
     * Runs the table's or procedure's schema script: its first pushed item is the table's own info,
     * each later one a column.
     */
    public BaseSchema loadSchema(String name) throws SQLException {
        String location = "MiteRen/" + name + ".script";
        if (ofc.class.getClassLoader().getResource(location) == null) {
            throw new SQLException("Table " + name + " does not exist");
        }
        BaseSchema schema = new BaseSchema();
        ResultReceiver receiver = (context, scope) -> {
            FieldDefinition field = new FieldDefinition(Objects.toString(scope.get("name"), null), Objects.toString(scope.get("alias"), null), scope);
            if (schema.getInfo() == null) {
                schema.setInfo(field);
            } else {
                schema.add(field);
            }
        };
        try {
            EngineContext context = new EngineContext(receiver, OutputStream.nullOutputStream(), System.err, new Registry(), null);
            new ResourceSource(context, "resource://" + location).run(context, false);
        } catch (ServiceException e) {
            throw new SQLException("The schema of " + name + " could not be read: " + e.getMessage(), e);
        }
        return schema;
    }

    /**
     * Reads and runs one SELECT or EXEC; anything else is a SQLFeatureNotSupportedException.
     */
    public wfc execute(String sql) throws SQLException {
        try {
            TokenStream tokens = new TokenStream(sql);
            if (tokens.peek().matches("SELECT")) {
                return select(tokens);
            }
            if (tokens.peek().matches("EXEC")) {
                return exec(tokens);
            }
            throw new SQLFeatureNotSupportedException("Only SELECT and EXEC are supported, not " + tokens.peek().text);
        } catch (ServiceException e) {
            throw new SQLException(e.getMessage(), e);
        } catch (JSONException e) {
            throw new SQLException("The service's reply could not be read: " + e.getMessage(), e);
        }
    }

    private wfc select(TokenStream tokens) throws SQLException, ServiceException {
        tokens.next();
        List<String> names = new ArrayList<>();
        if (!accept(tokens, "*")) {
            do {
                names.add(name(tokens));
            } while (accept(tokens, ","));
        }
        tokens.expect("FROM");
        BaseSchema schema = loadSchema(name(tokens));
        List<FilterCriterion> criteria = new ArrayList<>();
        List<GroupByColumn> groups = new ArrayList<>();
        List<SortItem> sorts = new ArrayList<>();
        if (accept(tokens, "WHERE")) {
            do {
                criteria.add(criterion(tokens, schema));
            } while (accept(tokens, "AND"));
        }
        if (accept(tokens, "GROUP")) {
            tokens.expect("BY");
            do {
                groups.add(new GroupByColumn(schema.getField(name(tokens)).getName()));
            } while (accept(tokens, ","));
        }
        if (accept(tokens, "ORDER")) {
            tokens.expect("BY");
            do {
                String column = schema.getField(name(tokens)).getName();
                boolean descending = accept(tokens, "DESC");
                if (!descending) {
                    accept(tokens, "ASC");
                }
                sorts.add(new SortItem(column, descending ? SortOrder.Desc : SortOrder.Asc));
            } while (accept(tokens, ","));
        }
        end(tokens);

        List<FieldDef> columns = new ArrayList<>();
        for (String name : names) {
            columns.add(schema.getField(name));
        }
        if (names.isEmpty()) {
            columns.addAll(schema.getFields());
        }
        dib result = new dib();
        for (FieldDef column : columns) {
            result.addColumn(column.getName(), column.getSqlType());
        }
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
            builder.setOrganizationId(organizationId);
            String path = builder.build(schema, request, RequestType.SELECT, String.valueOf(page));
            JSONObject reply = new JSONObject(httpConnection.send("GET", url + "/" + path, null, null));
            JSONArray rows = firstArray(reply);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Object[] values = new Object[columns.size()];
                for (int j = 0; j < values.length; j++) {
                    FieldDef column = columns.get(j);
                    String key = StringUtil.firstNonEmpty(column.getAttribute("other:internalname"), column.getName());
                    values[j] = dib.toValue(row.opt(key), column.getSqlType());
                }
                result.addRow(values);
            }
            JSONObject pageContext = reply.optJSONObject("page_context");
            if (pageContext == null || !pageContext.optBoolean("has_more_page")) {
                return new wfc(result, this);
            }
        }
    }

    private FilterCriterion criterion(TokenStream tokens, BaseSchema schema) throws SQLException, ServiceException {
        FieldDef field = schema.getField(name(tokens));
        String label = tokens.next().text.toLowerCase();
        if (label.equals("not") || label.equals("is") && tokens.peek().matches("NOT")) {
            label += " " + tokens.next().text.toLowerCase();
        }
        Operator operator = null;
        for (Operator candidate : Operator.values()) {
            if (OperatorLabels.getLabel(candidate).equals(label)) {
                operator = candidate;
            }
        }
        if (operator == null) {
            throw new SQLFeatureNotSupportedException("The operator " + label + " is not supported");
        }
        if (operator == Operator.IS || operator == Operator.IS_NOT) {
            tokens.expect("NULL");
            return new FilterCriterion(field, operator, null, null);
        }
        if (operator == Operator.IN || operator == Operator.NOT_IN) {
            List<String> values = new ArrayList<>();
            tokens.expect("(");
            do {
                values.add(value(tokens));
            } while (accept(tokens, ","));
            tokens.expect(")");
            return new FilterCriterion(field, operator, String.join(",", values), values.toArray(new String[0]));
        }
        return new FilterCriterion(field, operator, value(tokens), null);
    }

    private wfc exec(TokenStream tokens) throws SQLException, ServiceException {
        tokens.next();
        BaseSchema schema = loadSchema(name(tokens));
        if (schema.getInfo().getAttribute("other:entity") == null) {
            throw new SQLFeatureNotSupportedException("EXEC of " + schema.getInfo().getName() + " is not supported: it is not a procedure");
        }
        RequestData requestData = new RequestData();
        if (!tokens.atEnd() && !tokens.peek().matches(";")) {
            do {
                String name = name(tokens);
                tokens.expect("=");
                requestData.setValue(name, value(tokens));
            } while (accept(tokens, ","));
        }
        end(tokens);
        requestData.setObject("connection", httpConnection);
        requestData.setValue("accessUrl", url);
        requestData.setProcedureInfo(schema.getInfo());
        requestData.setFieldDefinitions(schema.getFields().toArray(new FieldDefinition[0]));
        requestData.setRegistry(new Registry());
        new MultipartUploadRequest().execute(requestData);

        // The reply's first array gives the rows; without one, its scalar members are one row.
        JSONObject reply = new JSONObject(requestData.getResponse());
        JSONArray rows = firstArray(reply);
        if (rows == null) {
            rows = new JSONArray().put(reply);
        }
        dib result = new dib();
        List<String> keys = new ArrayList<>();
        JSONObject first = rows.optJSONObject(0);
        for (String key : first == null ? new TreeSet<String>() : new TreeSet<>(first.keySet())) {
            Object value = first.get(key);
            if (!(value instanceof JSONObject || value instanceof JSONArray)) {
                keys.add(key);
                result.addColumn(key, value instanceof Number ? Types.DECIMAL : value instanceof Boolean ? Types.BOOLEAN : Types.VARCHAR);
            }
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            Object[] values = new Object[keys.size()];
            for (int j = 0; j < values.length; j++) {
                values[j] = dib.toValue(row == null ? null : row.opt(keys.get(j)), result.getColumnType(j + 1));
            }
            result.addRow(values);
        }
        return createProcedureResultSet(result);
    }

    /**
     * The reply's first array member, by name order, or null.
     */
    private static JSONArray firstArray(JSONObject reply) {
        for (String key : new TreeSet<>(reply.keySet())) {
            if (reply.get(key) instanceof JSONArray) {
                return reply.getJSONArray(key);
            }
        }
        return null;
    }

    private static boolean accept(TokenStream tokens, String text) {
        if (tokens.peek().matches(text)) {
            tokens.next();
            return true;
        }
        return false;
    }

    private static void end(TokenStream tokens) throws SQLException {
        accept(tokens, ";");
        if (!tokens.atEnd()) {
            throw new SQLFeatureNotSupportedException("This is not supported here: " + tokens.peek().text);
        }
    }

    private static String name(TokenStream tokens) throws SQLException {
        SqlToken token = tokens.next();
        if (token.literal || !token.quoted && !token.text.matches("[A-Za-z_][A-Za-z0-9_:$]*")) {
            throw new SQLException("A name is expected, not '" + token.text + "'");
        }
        return token.text;
    }

    private static String value(TokenStream tokens) throws SQLException {
        SqlToken token = tokens.next();
        if (!token.literal && !token.text.matches("[A-Za-z0-9_.:$]+")) {
            throw new SQLException("A value is expected, not '" + token.text + "'");
        }
        return token.text;
    }

    private static SQLFeatureNotSupportedException unsupported(String what) {
        return new SQLFeatureNotSupportedException(what + " are not supported: the driver runs SELECT and EXEC through Statement");
    }

    public Statement createStatement() throws SQLException { return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); }
    public Statement createStatement(int type, int concurrency) throws SQLException { return createStatement(type, concurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT); }
    public PreparedStatement prepareStatement(String sql) throws SQLException { throw unsupported("Prepared statements"); }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw unsupported("Prepared statements"); }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw unsupported("Prepared statements"); }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw unsupported("Prepared statements"); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { throw unsupported("Prepared statements"); }
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { throw unsupported("Prepared statements"); }
    public CallableStatement prepareCall(String sql) throws SQLException { throw unsupported("Callable statements"); }
    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { throw unsupported("Callable statements"); }
    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { throw unsupported("Callable statements"); }
    public String nativeSQL(String sql) { return sql; }
    public void setAutoCommit(boolean autoCommit) throws SQLException { if (!autoCommit) throw unsupported("Transactions"); }
    public boolean getAutoCommit() { return true; }
    public void commit() { }
    public void rollback() { }
    public void close() { closed = true; }
    public boolean isClosed() { return closed; }
    public boolean isValid(int timeout) { return !closed; }
    public void abort(Executor executor) { close(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw unsupported("Database metadata"); }
    public void setReadOnly(boolean readOnly) { }
    public boolean isReadOnly() { return true; }
    public void setCatalog(String catalog) { }
    public String getCatalog() { return null; }
    public void setSchema(String schema) { }
    public String getSchema() { return null; }
    public void setTransactionIsolation(int level) { }
    public int getTransactionIsolation() { return TRANSACTION_NONE; }
    public SQLWarning getWarnings() { return null; }
    public void clearWarnings() { }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported("Type maps"); }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw unsupported("Type maps"); }
    public void setHoldability(int holdability) { }
    public int getHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    public Savepoint setSavepoint() throws SQLException { throw unsupported("Transactions"); }
    public Savepoint setSavepoint(String name) throws SQLException { throw unsupported("Transactions"); }
    public void rollback(Savepoint savepoint) throws SQLException { throw unsupported("Transactions"); }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw unsupported("Transactions"); }
    public Clob createClob() throws SQLException { throw unsupported("Clobs"); }
    public Blob createBlob() throws SQLException { throw unsupported("Blobs"); }
    public NClob createNClob() throws SQLException { throw unsupported("NClobs"); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported("SQLXML values"); }
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw unsupported("Arrays"); }
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw unsupported("Structs"); }
    public void setClientInfo(String name, String value) throws SQLClientInfoException { }
    public void setClientInfo(Properties properties) throws SQLClientInfoException { }
    public String getClientInfo(String name) { return null; }
    public Properties getClientInfo() { return new Properties(); }
    public void setNetworkTimeout(Executor executor, int milliseconds) { }
    public int getNetworkTimeout() { return 0; }
    public <T> T unwrap(Class<T> type) throws SQLException { if (isWrapperFor(type)) return type.cast(this); throw new SQLException("Not a wrapper of " + type.getName()); }
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
}
