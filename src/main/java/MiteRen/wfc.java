package MiteRen;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A read-only, forward-only JDBC ResultSet over the rows of one dib. Updaters and scrolling answer
 * SQLFeatureNotSupportedException.
 */
public class wfc implements ResultSet {

    private final dib source;
    private final ofc connection;
    /** The statement that made it; xfc sets it. */
    Statement statement;
    /** 0 before the first row, then the 1-based row, then one past the last. */
    private int row = 0;
    private boolean closed = false;
    private boolean wasNull = false;

    public wfc(dib source, ofc connection) throws SQLException {
        this.source = source;
        this.connection = connection;
    }

    private Object value(int column) throws SQLException {
        if (closed || row < 1 || row > source.getRows().size()) {
            throw new SQLException(closed ? "The result set is closed" : "There is no current row");
        }
        if (column < 1 || column > source.getColumnCount()) {
            throw new SQLException("There is no column " + column);
        }
        Object value = source.getRows().get(row - 1)[column - 1];
        wasNull = value == null;
        return value;
    }

    private BigDecimal number(int column) throws SQLException {
        Object value = value(column);
        try {
            return value == null ? BigDecimal.ZERO : value instanceof BigDecimal ? (BigDecimal) value
                    : value instanceof Boolean ? ((Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("The value " + value + " is not a number", e);
        }
    }

    private static SQLFeatureNotSupportedException readOnly() {
        return new SQLFeatureNotSupportedException("The result set is read-only");
    }

    private static SQLFeatureNotSupportedException forwardOnly() {
        return new SQLFeatureNotSupportedException("The result set is forward-only");
    }

    private static SQLFeatureNotSupportedException unsupported(String what) {
        return new SQLFeatureNotSupportedException(what + " is not supported");
    }

    public boolean next() throws SQLException { if (closed) throw new SQLException("The result set is closed"); if (row <= source.getRows().size()) row++; return row <= source.getRows().size(); }
    public void close() { closed = true; }
    public boolean isClosed() { return closed; }
    public boolean wasNull() { return wasNull; }
    public ResultSetMetaData getMetaData() { return source; }
    public Statement getStatement() { return statement; }
    public int findColumn(String label) throws SQLException { return source.findColumn(label); }

    public Object getObject(int column) throws SQLException { return value(column); }
    public String getString(int column) throws SQLException { Object value = value(column); return value == null ? null : value.toString(); }
    public boolean getBoolean(int column) throws SQLException { Object value = value(column); return value instanceof Number ? ((Number) value).doubleValue() != 0 : value != null && StringUtil.toBoolean(value.toString(), "1".equals(value.toString())); }
    public byte getByte(int column) throws SQLException { return number(column).byteValue(); }
    public short getShort(int column) throws SQLException { return number(column).shortValue(); }
    public int getInt(int column) throws SQLException { return number(column).intValue(); }
    public long getLong(int column) throws SQLException { return number(column).longValue(); }
    public float getFloat(int column) throws SQLException { return number(column).floatValue(); }
    public double getDouble(int column) throws SQLException { return number(column).doubleValue(); }
    public BigDecimal getBigDecimal(int column) throws SQLException { BigDecimal value = number(column); return wasNull ? null : value; }
    @Deprecated public BigDecimal getBigDecimal(int column, int scale) throws SQLException { BigDecimal value = getBigDecimal(column); return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP); }
    public Date getDate(int column) throws SQLException { Object value = value(column); return value == null || value instanceof Date ? (Date) value : (Date) dib.toValue(value, java.sql.Types.DATE); }
    public Date getDate(int column, Calendar calendar) throws SQLException { return getDate(column); }
    public Time getTime(int column) throws SQLException { throw unsupported("getTime"); }
    public Time getTime(int column, Calendar calendar) throws SQLException { throw unsupported("getTime"); }
    public Timestamp getTimestamp(int column) throws SQLException { Date date = getDate(column); return date == null ? null : new Timestamp(date.getTime()); }
    public Timestamp getTimestamp(int column, Calendar calendar) throws SQLException { return getTimestamp(column); }
    public Reader getCharacterStream(int column) throws SQLException { String value = getString(column); return value == null ? null : new StringReader(value); }
    public Reader getNCharacterStream(int column) throws SQLException { return getCharacterStream(column); }
    public String getNString(int column) throws SQLException { return getString(column); }
    public <T> T getObject(int column, Class<T> type) throws SQLException { Object value = value(column); if (value == null || type.isInstance(value)) return type.cast(value); throw new SQLException("The value " + value + " is not a " + type.getName()); }
    public Object getObject(int column, Map<String, Class<?>> map) throws SQLException { return getObject(column); }
    public byte[] getBytes(int column) throws SQLException { throw unsupported("getBytes"); }
    public InputStream getAsciiStream(int column) throws SQLException { throw unsupported("getAsciiStream"); }
    @Deprecated public InputStream getUnicodeStream(int column) throws SQLException { throw unsupported("getUnicodeStream"); }
    public InputStream getBinaryStream(int column) throws SQLException { throw unsupported("getBinaryStream"); }
    public Ref getRef(int column) throws SQLException { throw unsupported("getRef"); }
    public Blob getBlob(int column) throws SQLException { throw unsupported("getBlob"); }
    public Clob getClob(int column) throws SQLException { throw unsupported("getClob"); }
    public NClob getNClob(int column) throws SQLException { throw unsupported("getNClob"); }
    public Array getArray(int column) throws SQLException { throw unsupported("getArray"); }
    public URL getURL(int column) throws SQLException { throw unsupported("getURL"); }
    public RowId getRowId(int column) throws SQLException { throw unsupported("getRowId"); }
    public SQLXML getSQLXML(int column) throws SQLException { throw unsupported("getSQLXML"); }

    public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }
    public String getString(String label) throws SQLException { return getString(findColumn(label)); }
    public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
    public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
    public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
    public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
    public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
    public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
    public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
    public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
    @Deprecated public BigDecimal getBigDecimal(String label, int scale) throws SQLException { return getBigDecimal(findColumn(label), scale); }
    public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
    public Date getDate(String label, Calendar calendar) throws SQLException { return getDate(findColumn(label)); }
    public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }
    public Time getTime(String label, Calendar calendar) throws SQLException { return getTime(findColumn(label)); }
    public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
    public Timestamp getTimestamp(String label, Calendar calendar) throws SQLException { return getTimestamp(findColumn(label)); }
    public Reader getCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
    public Reader getNCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
    public String getNString(String label) throws SQLException { return getString(findColumn(label)); }
    public <T> T getObject(String label, Class<T> type) throws SQLException { return getObject(findColumn(label), type); }
    public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(label)); }
    public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }
    public InputStream getAsciiStream(String label) throws SQLException { return getAsciiStream(findColumn(label)); }
    @Deprecated public InputStream getUnicodeStream(String label) throws SQLException { return getUnicodeStream(findColumn(label)); }
    public InputStream getBinaryStream(String label) throws SQLException { return getBinaryStream(findColumn(label)); }
    public Ref getRef(String label) throws SQLException { return getRef(findColumn(label)); }
    public Blob getBlob(String label) throws SQLException { return getBlob(findColumn(label)); }
    public Clob getClob(String label) throws SQLException { return getClob(findColumn(label)); }
    public NClob getNClob(String label) throws SQLException { return getNClob(findColumn(label)); }
    public Array getArray(String label) throws SQLException { return getArray(findColumn(label)); }
    public URL getURL(String label) throws SQLException { return getURL(findColumn(label)); }
    public RowId getRowId(String label) throws SQLException { return getRowId(findColumn(label)); }
    public SQLXML getSQLXML(String label) throws SQLException { return getSQLXML(findColumn(label)); }

    public boolean isBeforeFirst() { return row == 0 && !source.getRows().isEmpty(); }
    public boolean isAfterLast() { return row > source.getRows().size() && !source.getRows().isEmpty(); }
    public boolean isFirst() { return row == 1 && !source.getRows().isEmpty(); }
    public boolean isLast() { return row > 0 && row == source.getRows().size(); }
    public int getRow() { return row <= source.getRows().size() ? row : 0; }
    public void beforeFirst() throws SQLException { throw forwardOnly(); }
    public void afterLast() throws SQLException { throw forwardOnly(); }
    public boolean first() throws SQLException { throw forwardOnly(); }
    public boolean last() throws SQLException { throw forwardOnly(); }
    public boolean absolute(int row) throws SQLException { throw forwardOnly(); }
    public boolean relative(int rows) throws SQLException { throw forwardOnly(); }
    public boolean previous() throws SQLException { throw forwardOnly(); }
    public void setFetchDirection(int direction) throws SQLException { if (direction != FETCH_FORWARD) throw forwardOnly(); }
    public int getFetchDirection() { return FETCH_FORWARD; }
    public void setFetchSize(int rows) { }
    public int getFetchSize() { return 0; }
    public int getType() { return TYPE_FORWARD_ONLY; }
    public int getConcurrency() { return CONCUR_READ_ONLY; }
    public int getHoldability() { return HOLD_CURSORS_OVER_COMMIT; }
    public SQLWarning getWarnings() { return null; }
    public void clearWarnings() { }
    public String getCursorName() throws SQLException { throw unsupported("getCursorName"); }
    public boolean rowUpdated() { return false; }
    public boolean rowInserted() { return false; }
    public boolean rowDeleted() { return false; }
    public <T> T unwrap(Class<T> type) throws SQLException { if (isWrapperFor(type)) return type.cast(this); throw new SQLException("Not a wrapper of " + type.getName()); }
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }

    public void insertRow() throws SQLException { throw readOnly(); }
    public void updateRow() throws SQLException { throw readOnly(); }
    public void deleteRow() throws SQLException { throw readOnly(); }
    public void refreshRow() throws SQLException { throw readOnly(); }
    public void cancelRowUpdates() throws SQLException { throw readOnly(); }
    public void moveToInsertRow() throws SQLException { throw readOnly(); }
    public void moveToCurrentRow() throws SQLException { throw readOnly(); }
    public void updateNull(int column) throws SQLException { throw readOnly(); }
    public void updateBoolean(int column, boolean value) throws SQLException { throw readOnly(); }
    public void updateByte(int column, byte value) throws SQLException { throw readOnly(); }
    public void updateShort(int column, short value) throws SQLException { throw readOnly(); }
    public void updateInt(int column, int value) throws SQLException { throw readOnly(); }
    public void updateLong(int column, long value) throws SQLException { throw readOnly(); }
    public void updateFloat(int column, float value) throws SQLException { throw readOnly(); }
    public void updateDouble(int column, double value) throws SQLException { throw readOnly(); }
    public void updateBigDecimal(int column, BigDecimal value) throws SQLException { throw readOnly(); }
    public void updateString(int column, String value) throws SQLException { throw readOnly(); }
    public void updateNString(int column, String value) throws SQLException { throw readOnly(); }
    public void updateBytes(int column, byte[] value) throws SQLException { throw readOnly(); }
    public void updateDate(int column, Date value) throws SQLException { throw readOnly(); }
    public void updateTime(int column, Time value) throws SQLException { throw readOnly(); }
    public void updateTimestamp(int column, Timestamp value) throws SQLException { throw readOnly(); }
    public void updateObject(int column, Object value) throws SQLException { throw readOnly(); }
    public void updateObject(int column, Object value, int scaleOrLength) throws SQLException { throw readOnly(); }
    public void updateRef(int column, Ref value) throws SQLException { throw readOnly(); }
    public void updateBlob(int column, Blob value) throws SQLException { throw readOnly(); }
    public void updateClob(int column, Clob value) throws SQLException { throw readOnly(); }
    public void updateNClob(int column, NClob value) throws SQLException { throw readOnly(); }
    public void updateArray(int column, Array value) throws SQLException { throw readOnly(); }
    public void updateRowId(int column, RowId value) throws SQLException { throw readOnly(); }
    public void updateSQLXML(int column, SQLXML value) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(int column, InputStream value) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(int column, InputStream value, int length) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(int column, InputStream value, long length) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(int column, InputStream value) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(int column, InputStream value, int length) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(int column, InputStream value, long length) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(int column, Reader value) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(int column, Reader value, int length) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(int column, Reader value, long length) throws SQLException { throw readOnly(); }
    public void updateNCharacterStream(int column, Reader value) throws SQLException { throw readOnly(); }
    public void updateNCharacterStream(int column, Reader value, long length) throws SQLException { throw readOnly(); }
    public void updateBlob(int column, InputStream value) throws SQLException { throw readOnly(); }
    public void updateBlob(int column, InputStream value, long length) throws SQLException { throw readOnly(); }
    public void updateClob(int column, Reader value) throws SQLException { throw readOnly(); }
    public void updateClob(int column, Reader value, long length) throws SQLException { throw readOnly(); }
    public void updateNClob(int column, Reader value) throws SQLException { throw readOnly(); }
    public void updateNClob(int column, Reader value, long length) throws SQLException { throw readOnly(); }

    public void updateNull(String label) throws SQLException { throw readOnly(); }
    public void updateBoolean(String label, boolean value) throws SQLException { throw readOnly(); }
    public void updateByte(String label, byte value) throws SQLException { throw readOnly(); }
    public void updateShort(String label, short value) throws SQLException { throw readOnly(); }
    public void updateInt(String label, int value) throws SQLException { throw readOnly(); }
    public void updateLong(String label, long value) throws SQLException { throw readOnly(); }
    public void updateFloat(String label, float value) throws SQLException { throw readOnly(); }
    public void updateDouble(String label, double value) throws SQLException { throw readOnly(); }
    public void updateBigDecimal(String label, BigDecimal value) throws SQLException { throw readOnly(); }
    public void updateString(String label, String value) throws SQLException { throw readOnly(); }
    public void updateNString(String label, String value) throws SQLException { throw readOnly(); }
    public void updateBytes(String label, byte[] value) throws SQLException { throw readOnly(); }
    public void updateDate(String label, Date value) throws SQLException { throw readOnly(); }
    public void updateTime(String label, Time value) throws SQLException { throw readOnly(); }
    public void updateTimestamp(String label, Timestamp value) throws SQLException { throw readOnly(); }
    public void updateObject(String label, Object value) throws SQLException { throw readOnly(); }
    public void updateObject(String label, Object value, int scaleOrLength) throws SQLException { throw readOnly(); }
    public void updateRef(String label, Ref value) throws SQLException { throw readOnly(); }
    public void updateBlob(String label, Blob value) throws SQLException { throw readOnly(); }
    public void updateClob(String label, Clob value) throws SQLException { throw readOnly(); }
    public void updateNClob(String label, NClob value) throws SQLException { throw readOnly(); }
    public void updateArray(String label, Array value) throws SQLException { throw readOnly(); }
    public void updateRowId(String label, RowId value) throws SQLException { throw readOnly(); }
    public void updateSQLXML(String label, SQLXML value) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(String label, InputStream value) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(String label, InputStream value, int length) throws SQLException { throw readOnly(); }
    public void updateAsciiStream(String label, InputStream value, long length) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(String label, InputStream value) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(String label, InputStream value, int length) throws SQLException { throw readOnly(); }
    public void updateBinaryStream(String label, InputStream value, long length) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(String label, Reader value) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(String label, Reader value, int length) throws SQLException { throw readOnly(); }
    public void updateCharacterStream(String label, Reader value, long length) throws SQLException { throw readOnly(); }
    public void updateNCharacterStream(String label, Reader value) throws SQLException { throw readOnly(); }
    public void updateNCharacterStream(String label, Reader value, long length) throws SQLException { throw readOnly(); }
    public void updateBlob(String label, InputStream value) throws SQLException { throw readOnly(); }
    public void updateBlob(String label, InputStream value, long length) throws SQLException { throw readOnly(); }
    public void updateClob(String label, Reader value) throws SQLException { throw readOnly(); }
    public void updateClob(String label, Reader value, long length) throws SQLException { throw readOnly(); }
    public void updateNClob(String label, Reader value) throws SQLException { throw readOnly(); }
    public void updateNClob(String label, Reader value, long length) throws SQLException { throw readOnly(); }
}
