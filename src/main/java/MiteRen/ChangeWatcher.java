package MiteRen;

/** A change watcher of a HandlerRegistry. */
interface ChangeWatcher {
}
