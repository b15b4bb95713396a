package MiteRen;

/**
 * Handles documents; registered with a HandlerRegistry.
 */
interface DocumentHandler {
}
