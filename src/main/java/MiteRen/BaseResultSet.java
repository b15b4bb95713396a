/*
 * Serves the rows of one in-memory ResultTable through JDBC, moving only forward. A row index
 * walks the rows; every getter goes through value, which checks the cursor and maps the column
 * through the table's index, while the numeric getters parse the cell's text as a BigDecimal.
 * Label getters resolve the label with findColumn and reuse the index forms, and the table also
 * serves as the metadata. Scrolling, updating and binary or LOB access throw
 * SQLFeatureNotSupportedException.
 */
package MiteRen;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/** A read-only, forward-only JDBC ResultSet over the rows of one ResultTable. */
public class BaseResultSet implements ResultSet {

    /**
     * Held by reference; all rows are already in memory, so moving the cursor never calls the
     * service.
     */
    private final ResultTable source;
    /**
     * Package-visible and not set by the constructor; getStatement returns whatever was assigned,
     * null if nothing.
     */
    Statement statement;
    /** 0 before the first row, then the 1-based row, then one past the last. */
    private int row = 0;
    private boolean closed = false;
    /**
     * Updated by every read through value, so wasNull reports on the last column read.
     */
    private boolean wasNull = false;

    /**
     * Starts before the first row; a caller must call next before any getter.
     */
    public BaseResultSet(ResultTable source, BaseConnection connection) {
        this.source = source;
    }

    /**
     * Throws when closed, before the first next or after the last; otherwise reads the current row
     * at source.index(column). Example: after one next, row is 1 and the read uses
     * getRows().get(0). Every typed getter goes through here, so all share these checks and the
     * wasNull update.
     */
    private Object value(int column) throws SQLException {
        if (closed || row < 1 || row > source.getRows().size()) {
            throw new SQLException(closed ? "The result set is closed" : "There is no current row");
        }
        Object value = source.getRows().get(row - 1)[source.index(column)];
        wasNull = value == null;
        return value;
    }

    /**
     * A null cell reads as zero, as JDBC numeric getters do for SQL NULL; other cells are parsed
     * from their trimmed text, so " 42 " gives 42 and abc throws SQLException. Narrowing follows
     * BigDecimal: getInt on 3.9 gives 3, and a value beyond the int range keeps only its low-order
     * 32 bits.
     */
    private BigDecimal number(int column) throws SQLException {
        Object value = value(column);
        try {
            return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("The value " + value + " is not a number", e);
        }
    }

    private static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException("Not supported by this read-only result set");
    }

    /**
     * row stops one past the last row, so repeated calls at the end keep returning false. With two
     * rows: 0 to 1 true, 1 to 2 true, 2 to 3 false, then it stays 3. With none, the first call
     * moves to 1 and returns false.
     */
    public boolean next() throws SQLException { if (closed) throw new SQLException("The result set is closed"); if (row <= source.getRows().size()) row++; return row <= source.getRows().size(); }
    /**
     * Only the flag changes; the table stays, but value and next refuse further reads.
     */
    public void close() { closed = true; }
    public boolean isClosed() { return closed; }
    public boolean wasNull() { return wasNull; }
    /**
     * The table itself serves as the metadata.
     */
    public ResultSetMetaData getMetaData() { return source; }
    public Statement getStatement() { return statement; }
    /**
     * Label lookup and its errors belong to ResultTable.findColumn.
     */
    public int findColumn(String label) throws SQLException { return source.findColumn(label); }
    public Object getObject(int column) throws SQLException { return value(column); }
    /**
     * SQL NULL gives null; any other value its toString.
     */
    public String getString(int column) throws SQLException { Object value = value(column); return value == null ? null : value.toString(); }
    /**
     * Numbers are true when non-zero, so 0.0 is false and 2 is true; null is false; any other
     * value goes through StringUtil.toBoolean with false as its fallback.
     */
    public boolean getBoolean(int column) throws SQLException { Object value = value(column); return value instanceof Number ? ((Number) value).doubleValue() != 0 : value != null && StringUtil.toBoolean(value.toString(), false); }
    /**
     * These return 0 for SQL NULL; call wasNull to tell it from a real zero.
     */
    public byte getByte(int column) throws SQLException { return number(column).byteValue(); }
    public short getShort(int column) throws SQLException { return number(column).shortValue(); }
    public int getInt(int column) throws SQLException { return number(column).intValue(); }
    public long getLong(int column) throws SQLException { return number(column).longValue(); }
    public float getFloat(int column) throws SQLException { return number(column).floatValue(); }
    public double getDouble(int column) throws SQLException { return number(column).doubleValue(); }
    /**
     * Unlike the primitive getters this keeps SQL NULL as null, by checking the wasNull flag that
     * number has just set.
     */
    public BigDecimal getBigDecimal(int column) throws SQLException { BigDecimal value = number(column); return wasNull ? null : value; }
    /**
     * The scale form throws, by index and by label.
     */
    @Deprecated public BigDecimal getBigDecimal(int column, int scale) throws SQLException { throw unsupported(); }
    /**
     * Conversion is left to ResultTable.toValue with Types.DATE and the result is cast to
     * java.sql.Date; the Calendar form ignores its calendar.
     */
    public Date getDate(int column) throws SQLException { return (Date) ResultTable.toValue(value(column), Types.DATE); }
    public Date getDate(int column, Calendar calendar) throws SQLException { return getDate(column); }
    /**
     * Time values throw in every form.
     */
    public Time getTime(int column) throws SQLException { throw unsupported(); }
    public Time getTime(int column, Calendar calendar) throws SQLException { throw unsupported(); }
    /**
     * Built from the milliseconds of getDate's result, so it carries that Date's full value; null
     * stays null and the Calendar form ignores its calendar.
     */
    public Timestamp getTimestamp(int column) throws SQLException { Date date = getDate(column); return date == null ? null : new Timestamp(date.getTime()); }
    public Timestamp getTimestamp(int column, Calendar calendar) throws SQLException { return getTimestamp(column); }
    /**
     * Wraps the string form, so this and the N forms read the same text.
     */
    public Reader getCharacterStream(int column) throws SQLException { String value = getString(column); return value == null ? null : new StringReader(value); }
    public Reader getNCharacterStream(int column) throws SQLException { return getCharacterStream(column); }
    public String getNString(int column) throws SQLException { return getString(column); }
    /**
     * Nothing is converted: null, or a value already of the asked type, is returned cast; anything
     * else throws, so a String cell read as Integer.class fails.
     */
    public <T> T getObject(int column, Class<T> type) throws SQLException { Object value = value(column); if (value == null || type.isInstance(value)) return type.cast(value); throw new SQLException("The value " + value + " is not a " + type.getName()); }
    /**
     * The type map is ignored.
     */
    public Object getObject(int column, Map<String, Class<?>> map) throws SQLException { return getObject(column); }
    /**
     * Byte, stream, reference, LOB, array, URL, RowId and SQLXML getters all throw.
     */
    public byte[] getBytes(int column) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(int column) throws SQLException { throw unsupported(); }
    @Deprecated public InputStream getUnicodeStream(int column) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(int column) throws SQLException { throw unsupported(); }
    public Ref getRef(int column) throws SQLException { throw unsupported(); }
    public Blob getBlob(int column) throws SQLException { throw unsupported(); }
    public Clob getClob(int column) throws SQLException { throw unsupported(); }
    public NClob getNClob(int column) throws SQLException { throw unsupported(); }
    public Array getArray(int column) throws SQLException { throw unsupported(); }
    public URL getURL(int column) throws SQLException { throw unsupported(); }
    public RowId getRowId(int column) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(int column) throws SQLException { throw unsupported(); }
    /**
     * Each label form looks the column up with findColumn and then calls the index form, so both
     * share the same checks and conversions.
     */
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
    @Deprecated public BigDecimal getBigDecimal(String label, int scale) throws SQLException { throw unsupported(); }
    public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
    public Date getDate(String label, Calendar calendar) throws SQLException { return getDate(findColumn(label)); }
    /**
     * As with the index forms, time values throw.
     */
    public Time getTime(String label) throws SQLException { throw unsupported(); }
    public Time getTime(String label, Calendar calendar) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
    public Timestamp getTimestamp(String label, Calendar calendar) throws SQLException { return getTimestamp(findColumn(label)); }
    public Reader getCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
    /**
     * The N forms read the same as the plain ones.
     */
    public Reader getNCharacterStream(String label) throws SQLException { return getCharacterStream(findColumn(label)); }
    public String getNString(String label) throws SQLException { return getString(findColumn(label)); }
    public <T> T getObject(String label, Class<T> type) throws SQLException { return getObject(findColumn(label), type); }
    public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(label)); }
    /**
     * Binary, LOB and the other special getters throw by label too.
     */
    public byte[] getBytes(String label) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(String label) throws SQLException { throw unsupported(); }
    @Deprecated public InputStream getUnicodeStream(String label) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(String label) throws SQLException { throw unsupported(); }
    public Ref getRef(String label) throws SQLException { throw unsupported(); }
    public Blob getBlob(String label) throws SQLException { throw unsupported(); }
    public Clob getClob(String label) throws SQLException { throw unsupported(); }
    public NClob getNClob(String label) throws SQLException { throw unsupported(); }
    public Array getArray(String label) throws SQLException { throw unsupported(); }
    public URL getURL(String label) throws SQLException { throw unsupported(); }
    public RowId getRowId(String label) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(String label) throws SQLException { throw unsupported(); }
    /**
     * False for an empty result even though row is 0, as JDBC asks.
     */
    public boolean isBeforeFirst() { return row == 0 && !source.getRows().isEmpty(); }
    /**
     * True once next has run past the last row; never true for an empty result.
     */
    public boolean isAfterLast() { return row > source.getRows().size() && !source.getRows().isEmpty(); }
    /**
     * An empty result is never on its first row.
     */
    public boolean isFirst() { return row == 1 && !source.getRows().isEmpty(); }
    /**
     * row > 0 stops an empty table, whose size is 0, from matching before next; after next its row
     * is 1 and still does not match.
     */
    public boolean isLast() { return row > 0 && row == source.getRows().size(); }
    /**
     * Reports 0 once past the end: with two rows, row 3 gives 0.
     */
    public int getRow() { return row <= source.getRows().size() ? row : 0; }
    /**
     * Only next moves the cursor; every other positioning call throws.
     */
    public void beforeFirst() throws SQLException { throw unsupported(); }
    public void afterLast() throws SQLException { throw unsupported(); }
    public boolean first() throws SQLException { throw unsupported(); }
    public boolean last() throws SQLException { throw unsupported(); }
    public boolean absolute(int row) throws SQLException { throw unsupported(); }
    public boolean relative(int rows) throws SQLException { throw unsupported(); }
    public boolean previous() throws SQLException { throw unsupported(); }
    /**
     * Only FETCH_FORWARD is accepted; other directions throw, and the fetch size is ignored and
     * read back as 0.
     */
    public void setFetchDirection(int direction) throws SQLException { if (direction != FETCH_FORWARD) throw unsupported(); }
    public int getFetchDirection() { return FETCH_FORWARD; }
    public void setFetchSize(int rows) { }
    public int getFetchSize() { return 0; }
    /**
     * Type, concurrency and holdability are fixed and match the forward-only, read-only behaviour.
     */
    public int getType() { return TYPE_FORWARD_ONLY; }
    public int getConcurrency() { return CONCUR_READ_ONLY; }
    public int getHoldability() { return HOLD_CURSORS_OVER_COMMIT; }
    /**
     * No warnings are ever kept.
     */
    public SQLWarning getWarnings() { return null; }
    public void clearWarnings() { }
    /**
     * Named cursors throw.
     */
    public String getCursorName() throws SQLException { throw unsupported(); }
    /**
     * Rows never change, so these report false.
     */
    public boolean rowUpdated() { return false; }
    public boolean rowInserted() { return false; }
    public boolean rowDeleted() { return false; }
    /**
     * Unwraps only to a type this object already is.
     */
    public <T> T unwrap(Class<T> type) throws SQLException { if (isWrapperFor(type)) return type.cast(this); throw new SQLException("Not a wrapper of " + type.getName()); }
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
    /**
     * Row editing and the insert row throw.
     */
    public void insertRow() throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }
    /**
     * Every update by column index throws, whatever its value type.
     */
    public void updateNull(int column) throws SQLException { throw unsupported(); }
    public void updateBoolean(int column, boolean value) throws SQLException { throw unsupported(); }
    public void updateByte(int column, byte value) throws SQLException { throw unsupported(); }
    public void updateShort(int column, short value) throws SQLException { throw unsupported(); }
    public void updateInt(int column, int value) throws SQLException { throw unsupported(); }
    public void updateLong(int column, long value) throws SQLException { throw unsupported(); }
    public void updateFloat(int column, float value) throws SQLException { throw unsupported(); }
    public void updateDouble(int column, double value) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(int column, BigDecimal value) throws SQLException { throw unsupported(); }
    public void updateString(int column, String value) throws SQLException { throw unsupported(); }
    public void updateNString(int column, String value) throws SQLException { throw unsupported(); }
    public void updateBytes(int column, byte[] value) throws SQLException { throw unsupported(); }
    public void updateDate(int column, Date value) throws SQLException { throw unsupported(); }
    public void updateTime(int column, Time value) throws SQLException { throw unsupported(); }
    public void updateTimestamp(int column, Timestamp value) throws SQLException { throw unsupported(); }
    public void updateObject(int column, Object value) throws SQLException { throw unsupported(); }
    public void updateObject(int column, Object value, int scaleOrLength) throws SQLException { throw unsupported(); }
    public void updateRef(int column, Ref value) throws SQLException { throw unsupported(); }
    public void updateBlob(int column, Blob value) throws SQLException { throw unsupported(); }
    public void updateClob(int column, Clob value) throws SQLException { throw unsupported(); }
    public void updateNClob(int column, NClob value) throws SQLException { throw unsupported(); }
    public void updateArray(int column, Array value) throws SQLException { throw unsupported(); }
    public void updateRowId(int column, RowId value) throws SQLException { throw unsupported(); }
    public void updateSQLXML(int column, SQLXML value) throws SQLException { throw unsupported(); }
    /**
     * The stream, reader and length variants throw as well.
     */
    public void updateAsciiStream(int column, InputStream value) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int column, InputStream value, int length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int column, InputStream value, long length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int column, InputStream value) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int column, InputStream value, int length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int column, InputStream value, long length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int column, Reader value) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int column, Reader value, int length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int column, Reader value, long length) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int column, Reader value) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int column, Reader value, long length) throws SQLException { throw unsupported(); }
    public void updateBlob(int column, InputStream value) throws SQLException { throw unsupported(); }
    public void updateBlob(int column, InputStream value, long length) throws SQLException { throw unsupported(); }
    public void updateClob(int column, Reader value) throws SQLException { throw unsupported(); }
    public void updateClob(int column, Reader value, long length) throws SQLException { throw unsupported(); }
    public void updateNClob(int column, Reader value) throws SQLException { throw unsupported(); }
    public void updateNClob(int column, Reader value, long length) throws SQLException { throw unsupported(); }
    /**
     * Every update by label throws as well, including the stream and LOB variants below.
     */
    public void updateNull(String label) throws SQLException { throw unsupported(); }
    public void updateBoolean(String label, boolean value) throws SQLException { throw unsupported(); }
    public void updateByte(String label, byte value) throws SQLException { throw unsupported(); }
    public void updateShort(String label, short value) throws SQLException { throw unsupported(); }
    public void updateInt(String label, int value) throws SQLException { throw unsupported(); }
    public void updateLong(String label, long value) throws SQLException { throw unsupported(); }
    public void updateFloat(String label, float value) throws SQLException { throw unsupported(); }
    public void updateDouble(String label, double value) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(String label, BigDecimal value) throws SQLException { throw unsupported(); }
    public void updateString(String label, String value) throws SQLException { throw unsupported(); }
    public void updateNString(String label, String value) throws SQLException { throw unsupported(); }
    public void updateBytes(String label, byte[] value) throws SQLException { throw unsupported(); }
    public void updateDate(String label, Date value) throws SQLException { throw unsupported(); }
    public void updateTime(String label, Time value) throws SQLException { throw unsupported(); }
    public void updateTimestamp(String label, Timestamp value) throws SQLException { throw unsupported(); }
    public void updateObject(String label, Object value) throws SQLException { throw unsupported(); }
    public void updateObject(String label, Object value, int scaleOrLength) throws SQLException { throw unsupported(); }
    public void updateRef(String label, Ref value) throws SQLException { throw unsupported(); }
    public void updateBlob(String label, Blob value) throws SQLException { throw unsupported(); }
    public void updateClob(String label, Clob value) throws SQLException { throw unsupported(); }
    public void updateNClob(String label, NClob value) throws SQLException { throw unsupported(); }
    public void updateArray(String label, Array value) throws SQLException { throw unsupported(); }
    public void updateRowId(String label, RowId value) throws SQLException { throw unsupported(); }
    public void updateSQLXML(String label, SQLXML value) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String label, InputStream value) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String label, InputStream value, int length) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String label, InputStream value, long length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String label, InputStream value) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String label, InputStream value, int length) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String label, InputStream value, long length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String label, Reader value) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String label, Reader value, int length) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String label, Reader value, long length) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String label, Reader value) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String label, Reader value, long length) throws SQLException { throw unsupported(); }
    /**
     * Blob, Clob and NClob updates from streams or readers throw like the rest.
     */
    public void updateBlob(String label, InputStream value) throws SQLException { throw unsupported(); }
    public void updateBlob(String label, InputStream value, long length) throws SQLException { throw unsupported(); }
    public void updateClob(String label, Reader value) throws SQLException { throw unsupported(); }
    public void updateClob(String label, Reader value, long length) throws SQLException { throw unsupported(); }
    public void updateNClob(String label, Reader value) throws SQLException { throw unsupported(); }
    public void updateNClob(String label, Reader value, long length) throws SQLException { throw unsupported(); }
}
