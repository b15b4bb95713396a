package MiteRen;

/**
 * An event on a table, as a TableListener receives it.
 */
class TableEvent {
}
