package MiteRen;

/**
 * Fixed text of the requests.
 */
public class Strings {

    /**
     * What goes before the access URL in a request's URL: nothing, as the access URL (the
     * connection's URL setting) is the service's whole address.
     */
    public static final String URL_PREFIX = "";
}
