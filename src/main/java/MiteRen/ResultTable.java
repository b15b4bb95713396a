/*
 * Holds a result's column definitions and converted rows and serves them as JDBC metadata. addRows
 * reads each JSON object of an array into an Object[] in column order. It converts each value with
 * toValue, using the Java class that javaClass picks for the column's SQL type. The metadata
 * methods take 1-based column numbers and check them through index.
 */
package MiteRen;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The columns and rows of a result, read from the service's JSON; its own ResultSetMetaData. */
public class ResultTable implements ResultSetMetaData {

    private final List<FieldDef> columns;
    private final List<Object[]> rows = new ArrayList<>();

    public ResultTable(List<FieldDef> columns) {
        this.columns = columns;
    }

    List<Object[]> getRows() {
        return rows;
    }

    /** Adds the objects of a JSON array (null adds none); a column's key is its other:internalname, else its name. */
    void addRows(JSONArray array) throws SQLException, ServiceException {
        // A non-object array element makes getJSONObject throw JSONException, and a missing key
        // gives a null value.
        for (int i = 0; array != null && i < array.length(); i++) {
            Object[] row = new Object[columns.size()];
            for (int j = 0; j < row.length; j++) {
                FieldDef column = columns.get(j);
                String key = StringUtil.firstNonEmpty(column.getAttribute("other:internalname"), column.getName());
                row[j] = toValue(array.getJSONObject(i).opt(key), column.getSqlType());
            }
            rows.add(row);
        }
    }

    /**
     * Matches names ignoring case and returns the first match's 1-based number; with columns Id
     * and Name, findColumn("name") returns 2.
     */
    int findColumn(String name) throws SQLException {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getName().equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        throw new SQLException("The column " + name + " does not exist");
    }

    int index(int column) throws SQLException {
        // Converts a 1-based JDBC column number to a list index, rejecting 0 and any number past
        // the column count.
        if (column < 1 || column > columns.size()) {
            throw new SQLException("There is no column " + column);
        }
        return column - 1;
    }

    static Class<?> javaClass(int sqlType) {
        return switch (sqlType) {
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER -> Integer.class;
            case Types.BIGINT -> Long.class;
            // The floating types map to BigDecimal as well, so every non-integer number keeps its
            // decimal text exactly.
            case Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL -> BigDecimal.class;
            case Types.BIT, Types.BOOLEAN -> Boolean.class;
            case Types.DATE -> Date.class;
            // Every other code, including timestamps and times, is read as text.
            default -> String.class;
        };
    }

    /** A JSON value as the column's Java class; JSON null, and "" outside text columns, are null; a date drops its time. */
    static Object toValue(Object json, int sqlType) throws SQLException {
        Class<?> type = javaClass(sqlType);
        if (json == null || JSONObject.NULL.equals(json) || type != String.class && "".equals(json)) {
            return null;
        }
        // Values are parsed from their JSON text: the number 5 becomes "5" and then Integer 5,
        // while 1.5 in an INTEGER column fails.
        String text = json.toString();
        try {
            if (type == Integer.class) return Integer.valueOf(text);
            if (type == Long.class) return Long.valueOf(text);
            if (type == BigDecimal.class) return new BigDecimal(text);
            // Boolean.valueOf never fails: anything other than true, in any case, gives false.
            if (type == Boolean.class) return Boolean.valueOf(text);
            // Only the first ten characters reach Date.valueOf, which needs year-month-day form;
            // shorter or other text throws and is rethrown below.
            return type == Date.class ? Date.valueOf(text.substring(0, Math.min(10, text.length()))) : text;
        } catch (IllegalArgumentException e) {
            // NumberFormatException and Date.valueOf failures are both IllegalArgumentExceptions,
            // reported as an SQLException that includes the offending text.
            throw new SQLException("The value " + text + " is not a " + type.getSimpleName(), e);
        }
    }

    public int getColumnCount() { return columns.size(); }
    public String getColumnName(int column) throws SQLException { return columns.get(index(column)).getName(); }
    public String getColumnLabel(int column) throws SQLException { return getColumnName(column); }
    public int getColumnType(int column) throws SQLException { return columns.get(index(column)).getSqlType(); }
    /**
     * JDBCType rejects an unknown code with IllegalArgumentException.
     */
    public String getColumnTypeName(int column) throws SQLException { return JdbcTypes.getTypeName(getColumnType(column)); }
    public String getColumnClassName(int column) throws SQLException { return javaClass(getColumnType(column)).getName(); }
    /**
     * True for Integer, Long and BigDecimal columns.
     */
    public boolean isSigned(int column) throws SQLException { return Number.class.isAssignableFrom(javaClass(getColumnType(column))); }
    public boolean isAutoIncrement(int column) { return false; }
    public boolean isCaseSensitive(int column) { return false; }
    public boolean isSearchable(int column) { return true; }
    public boolean isCurrency(int column) { return false; }
    /**
     * Nullability is reported as unknown, sizes, precision and scale as 0, and schema, table and
     * catalog names as empty strings.
     */
    public int isNullable(int column) { return columnNullableUnknown; }
    public int getColumnDisplaySize(int column) { return 0; }
    public String getSchemaName(int column) { return ""; }
    public String getTableName(int column) { return ""; }
    public String getCatalogName(int column) { return ""; }
    public int getPrecision(int column) { return 0; }
    public int getScale(int column) { return 0; }
    public boolean isReadOnly(int column) { return true; }
    public boolean isWritable(int column) { return false; }
    public boolean isDefinitelyWritable(int column) { return false; }
    /**
     * unwrap succeeds only for types this object is an instance of, such as ResultSetMetaData.
     */
    public <T> T unwrap(Class<T> type) throws SQLException { if (isWrapperFor(type)) return type.cast(this); throw new SQLException("Not a wrapper of " + type.getName()); }
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
}
