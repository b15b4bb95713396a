package MiteRen;

/** Fixed text of the requests. */
public class Strings {
    /** Empty: the access URL (the URL setting) is the service's whole address. */
    public static final String URL_PREFIX = "";
}
