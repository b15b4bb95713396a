package MiteRen;

/**
 * Handles formats; registered with a HandlerRegistry.
 */
interface FormatHandler {
}
