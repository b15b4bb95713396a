package MiteRen;

/** A format handler of a HandlerRegistry. */
interface FormatHandler {
}
