package MiteRen;

/** The JSON context of one request, handed to the builders of JSON bodies. */
public class JsonContext {
}
