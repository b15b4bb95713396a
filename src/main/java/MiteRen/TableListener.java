/*
 * Callbacks around a table event; only the start also receives its arguments.
 */
package MiteRen;

/** Told when a table event starts and ends. */
interface TableListener {
    void onEventStart(TableEvent event, EventArgs eventArgs) throws ServiceException;
    void onEventEnd(TableEvent event) throws ServiceException;
}
