package MiteRen;

/**
 * The arguments of a table event's start.
 */
class EventArgs {
}
