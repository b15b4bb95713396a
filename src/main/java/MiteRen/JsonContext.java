package MiteRen;

/**
 * The JSON context of one request, handed by RequestData to the builders of JSON bodies.
 */
public class JsonContext {
}
