package MiteRen;

/** An event on a table. */
class TableEvent {
}
