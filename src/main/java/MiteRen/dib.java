package MiteRen;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A result source: the columns' names and SQL types, and the rows read from the service. It is its
 * own ResultSetMetaData.
 */
public class dib implements ResultSetMetaData {

    private final List<String> names = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    public void addColumn(String name, int sqlType) {
        names.add(name);
        types.add(sqlType);
    }

    public void addRow(Object[] row) {
        rows.add(row);
    }

    public List<Object[]> getRows() {
        return rows;
    }

    /**
     * The 1-based index of the column of that name, ignoring case.
     */
    public int findColumn(String name) throws SQLException {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        throw new SQLException("The column " + name + " does not exist");
    }

    /**
     * The Java class of a column's values: Integer, Long, BigDecimal, Boolean, Date, else String.
     */
    static Class<?> javaClass(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return Integer.class;
            case Types.BIGINT: return Long.class;
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL: return BigDecimal.class;
            case Types.BIT: case Types.BOOLEAN: return Boolean.class;
            case Types.DATE: return Date.class;
            default: return String.class;
        }
    }

    /**
     * A JSON value as the column's Java class; JSON null, and "" in a column that is not text, are
     * null. A dated text keeps only its date part.
     */
    static Object toValue(Object json, int sqlType) throws SQLException {
        Class<?> type = javaClass(sqlType);
        if (json == null || JSONObject.NULL.equals(json) || type != String.class && "".equals(json)) {
            return null;
        }
        String text = json.toString();
        try {
            if (type == Integer.class) return Integer.valueOf(text);
            if (type == Long.class) return Long.valueOf(text);
            if (type == BigDecimal.class) return new BigDecimal(text);
            if (type == Boolean.class) return Boolean.valueOf(text);
            if (type == Date.class) return Date.valueOf(text.length() > 10 ? text.substring(0, 10) : text);
            return text;
        } catch (IllegalArgumentException e) {
            throw new SQLException("The value " + text + " is not a " + type.getSimpleName(), e);
        }
    }

    private int index(int column) throws SQLException {
        if (column < 1 || column > names.size()) {
            throw new SQLException("There is no column " + column);
        }
        return column - 1;
    }

    public int getColumnCount() { return names.size(); }
    public String getColumnName(int column) throws SQLException { return names.get(index(column)); }
    public String getColumnLabel(int column) throws SQLException { return getColumnName(column); }
    public int getColumnType(int column) throws SQLException { return types.get(index(column)); }
    public String getColumnTypeName(int column) throws SQLException { return JDBCType.valueOf(getColumnType(column)).getName(); }
    public String getColumnClassName(int column) throws SQLException { return javaClass(getColumnType(column)).getName(); }
    public boolean isSigned(int column) throws SQLException { return Number.class.isAssignableFrom(javaClass(getColumnType(column))); }
    public boolean isAutoIncrement(int column) { return false; }
    public boolean isCaseSensitive(int column) { return false; }
    public boolean isSearchable(int column) { return true; }
    public boolean isCurrency(int column) { return false; }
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
    public <T> T unwrap(Class<T> type) throws SQLException { if (isWrapperFor(type)) return type.cast(this); throw new SQLException("Not a wrapper of " + type.getName()); }
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
}
