/*
 * Carries one request's string inputs and named objects in maps that ignore case, along with the
 * procedure and field definitions, the Registry and the reply text. Callers set all of these
 * through plain setters.
 */
package MiteRen;

import java.util.Map;
import java.util.TreeMap;

/** The inputs of one request (names ignore case) and, after execute, the reply's body. */
public class RequestData {
    /**
     * Names that differ only in case share an entry: setValue("Id", "1") followed by
     * setValue("ID", "2") leaves getString("id") as "2". A missing name gives null.
     */
    private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> objects = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private FieldDef procedureInfo;
    private FieldDefinition[] fieldDefinitions;
    private Registry registry;
    private String response;

    public void setValue(String name, String value) { values.put(name, value); }
    public String getString(String name) { return values.get(name); }
    public String getValue(String name) { return getString(name); }
    public void setObject(String name, Object value) { objects.put(name, value); }
    public Object getObject(String name) { return objects.get(name); }
    public FieldDef getProcedureInfo() { return procedureInfo; }
    public void setProcedureInfo(FieldDef procedureInfo) { this.procedureInfo = procedureInfo; }
    public FieldDefinition[] getFieldDefinitions() { return fieldDefinitions; }
    public void setFieldDefinitions(FieldDefinition[] fieldDefinitions) { this.fieldDefinitions = fieldDefinitions; }
    public Registry getRegistry() { return registry; }
    public void setRegistry(Registry registry) { this.registry = registry; }
    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
    /**
     * Returns a new, empty JsonContext on every call, so nothing set on one context is seen
     * through the next.
     */
    public JsonContext getJsonContext() { return new JsonContext(); }
}
