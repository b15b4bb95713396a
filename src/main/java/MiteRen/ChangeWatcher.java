package MiteRen;

/**
 * Watches for changes; registered with a HandlerRegistry.
 */
interface ChangeWatcher {
}
