package MiteRen;

/**
 * The kind of statement a request carries to the service.
 */
public enum RequestType {
    SELECT, INSERT, UPDATE, DELETE
}
