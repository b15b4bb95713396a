/*
 * The statement kinds; ModuleRegistry keys its operations by these names.
 */
package MiteRen;

/** The kind of statement a request carries. */
public enum RequestType {
    SELECT, INSERT, UPDATE, DELETE
}
