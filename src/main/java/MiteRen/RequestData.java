package MiteRen;

import java.util.Map;
import java.util.TreeMap;

/**
 * The inputs and the reply of one request: its values and objects (names ignore case), the
 * procedure's info and field definitions, the registry, and after execute the reply's status and body.
 */
public class RequestData {

    private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> objects = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final JsonContext jsonContext = new JsonContext();
    private FieldDef procedureInfo;
    private FieldDefinition[] fieldDefinitions;
    private Registry registry;
    private int status;
    private String response;

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public String getString(String name) {
        return values.get(name);
    }

    public String getValue(String name) {
        return getString(name);
    }

    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public FieldDef getProcedureInfo() {
        return procedureInfo;
    }

    public void setProcedureInfo(FieldDef procedureInfo) {
        this.procedureInfo = procedureInfo;
    }

    public FieldDefinition[] getFieldDefinitions() {
        return fieldDefinitions;
    }

    public void setFieldDefinitions(FieldDefinition[] fieldDefinitions) {
        this.fieldDefinitions = fieldDefinitions;
    }

    public Registry getRegistry() {
        return registry;
    }

    public void setRegistry(Registry registry) {
        this.registry = registry;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public JsonContext getJsonContext() {
        return jsonContext;
    }
}
