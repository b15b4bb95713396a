package MiteRen;

/** An error handler of a HandlerRegistry. */
interface ErrorHandler {
}
