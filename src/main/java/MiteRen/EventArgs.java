package MiteRen;

/** The arguments of a table event. */
class EventArgs {
}
