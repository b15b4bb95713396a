package MiteRen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a JSON value from paths such as /json/name, /json/name[0] or /json[0]/index; the
 * leading "/" is optional. toString writes the value under the first name, or "" when empty.
 */
public class JsonBuilder {

    private static final Pattern STEP = Pattern.compile("([^/\\[\\]]+)((?:\\[\\d+\\])*)");
    private static final Pattern INDEX = Pattern.compile("\\[(\\d+)\\]");

    private final Map<String, Object> root = new LinkedHashMap<>();

    public void put(String path, String value, JsonTypes type) {
        Object container = root;
        Object key = null;
        Matcher step = STEP.matcher(path);
        while (step.find()) {
            container = descend(container, key, false);
            key = step.group(1);
            Matcher index = INDEX.matcher(step.group(2));
            while (index.find()) {
                container = descend(container, key, true);
                key = Integer.parseInt(index.group(1));
            }
        }
        store(container, key, new Value(value, type));
    }

    public void set(String path, String value, JsonTypes type) {
        put(path, value, type);
    }

    /**
     * The child under key, made as an array or an object when it is not there yet.
     */
    @SuppressWarnings("unchecked")
    private Object descend(Object container, Object key, boolean array) {
        if (key == null) {
            return container;
        }
        Object child = container instanceof Map ? ((Map<String, Object>) container).get(key)
                : ((List<Object>) container).size() > (Integer) key ? ((List<Object>) container).get((Integer) key) : null;
        if (child == null || child instanceof Value) {
            child = array ? new ArrayList<Object>() : new LinkedHashMap<String, Object>();
            store(container, key, child);
        }
        return child;
    }

    @SuppressWarnings("unchecked")
    private void store(Object container, Object key, Object value) {
        if (container instanceof Map) {
            ((Map<String, Object>) container).put((String) key, value);
        } else {
            List<Object> list = (List<Object>) container;
            while (list.size() <= (Integer) key) {
                list.add(null);
            }
            list.set((Integer) key, value);
        }
    }

    @Override
    public String toString() {
        if (root.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        write(out, root.values().iterator().next());
        return out.toString();
    }

    private void write(StringBuilder out, Object node) {
        if (node instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                out.append(separator);
                quote(out, entry.getKey().toString());
                out.append(':');
                write(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (node instanceof List) {
            out.append('[');
            String separator = "";
            for (Object element : (List<?>) node) {
                out.append(separator);
                write(out, element);
                separator = ",";
            }
            out.append(']');
        } else if (node == null || ((Value) node).text == null) {
            out.append("null");
        } else {
            Value value = (Value) node;
            if (value.type == JsonTypes.SCALAR && value.text.matches("true|false|-?\\d+(\\.\\d+)?")) {
                out.append(value.text);
            } else {
                quote(out, value.text);
            }
        }
    }

    private static void quote(StringBuilder out, String text) {
        out.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }

    private static final class Value {
        final String text;
        final JsonTypes type;

        Value(String text, JsonTypes type) {
            this.text = text;
            this.type = type;
        }
    }
}
