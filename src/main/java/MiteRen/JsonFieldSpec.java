/*
 * Holds one JSON body field: its value, whether it is an array, an int data type and a name. The
 * constructor's filterName argument becomes the name that getName returns as the JSON key.
 */
package MiteRen;

/** One field of a request's JSON body; its name is the JSON key. */
public class JsonFieldSpec {
    private final String value;
    private final boolean array;
    private final String name;
    private final int dataType;

    public JsonFieldSpec(String value, boolean isArray, String filterName, int dataType) {
        this.value = value;
        this.array = isArray;
        this.name = filterName;
        this.dataType = dataType;
    }

    public String getValue() { return value; }
    public boolean isArray() { return array; }
    public String getName() { return name; }
    public int getDataType() { return dataType; }
}
