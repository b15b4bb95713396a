package MiteRen;

/**
 * Handles errors; registered with a HandlerRegistry.
 */
interface ErrorHandler {
}
