package MiteRen;

/** A document handler of a HandlerRegistry. */
interface DocumentHandler {
}
