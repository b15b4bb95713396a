package MiteRen;

/** A statement to prepare: its SQL text and fetch size (0: the driver's own). */
public record SqlQuery(SqlText sqlText, int fetchSize) {
}
