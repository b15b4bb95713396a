/*
 * Collects path/value pairs into a tree of LinkedHashMaps, ArrayLists and leaf pairs, then writes
 * it as JSON text. put splits each path into name and index steps. It creates every missing
 * container from the kind of the step after it and stores the value with its JsonTypes name as the
 * leaf. toString writes only the value under the first top-level name, keeping insertion order.
 */
package MiteRen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a JSON value from paths such as /json/name, /json/name[0] or /json[0]/index (the leading
 * "/" optional); toString writes the value under the first name, or "" when empty.
 */
public class JsonBuilder {

    /**
     * A step is a run of characters other than / [ ], or a bracketed number captured in group 1;
     * /json[0]/index yields json, 0, index.
     */
    private static final Pattern STEP = Pattern.compile("[^/\\[\\]]+|\\[(\\d+)\\]");

    private final Map<Object, Object> root = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public void put(String path, String value, JsonTypes type) {
        List<Object> keys = new ArrayList<>();
        for (Matcher step = STEP.matcher(path); step.find(); ) {
            keys.add(step.group(1) == null ? step.group() : Integer.valueOf(step.group(1)));
        }
        Object container = root;
        for (int i = 0; i < keys.size(); i++) {
            Object key = keys.get(i);
            // The last step always gets a fresh leaf, so putting the same path twice keeps the
            // later value.
            Object child = i + 1 < keys.size() ? get(container, key) : new String[] {value, type.name()};
            if (!(child instanceof Map || child instanceof List)) {
                // A missing or leaf child becomes a list when the next step is a number, and a map
                // otherwise. For example, put("/json/name[0]", "a", STRING) builds json → name →
                // [leaf], and toString gives {"name":["a"]}.
                child = i + 1 == keys.size() ? child : keys.get(i + 1) instanceof Integer ? new ArrayList<>() : new LinkedHashMap<>();
                if (container instanceof Map) {
                    ((Map<Object, Object>) container).put(key, child);
                } else {
                    List<Object> list = (List<Object>) container;
                    // Lists are padded with nulls up to the index, and write outputs those as
                    // null: setting [2] on an empty list gives [null,null,x].
                    while (list.size() <= (Integer) key) {
                        list.add(null);
                    }
                    list.set((Integer) key, child);
                }
            }
            container = child;
        }
    }

    public void set(String path, String value, JsonTypes type) {
        put(path, value, type);
    }

    private static Object get(Object container, Object key) {
        if (container instanceof Map) {
            return ((Map<?, ?>) container).get(key);
        }
        List<?> list = (List<?>) container;
        return (Integer) key < list.size() ? list.get((Integer) key) : null;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        if (!root.isEmpty()) {
            write(out, root.values().iterator().next());
        }
        return out.toString();
    }

    private static void write(StringBuilder out, Object node) {
        if (node instanceof Map || node instanceof List) {
            boolean isMap = node instanceof Map;
            out.append(isMap ? '{' : '[');
            for (Object item : isMap ? ((Map<?, ?>) node).entrySet() : (List<?>) node) {
                // A comma goes before every item except the first, which is recognised because the
                // last character is still the opening bracket.
                out.append(out.charAt(out.length() - 1) == (isMap ? '{' : '[') ? "" : ",");
                if (isMap) {
                    quote(out, ((Map.Entry<?, ?>) item).getKey().toString());
                    out.append(':');
                    item = ((Map.Entry<?, ?>) item).getValue();
                }
                write(out, item);
            }
            out.append(isMap ? '}' : ']');
        } else if (node == null || ((String[]) node)[0] == null) {
            out.append("null");
        } else if (((String[]) node)[1].equals("SCALAR") && ((String[]) node)[0].matches("true|false|-?\\d+(\\.\\d+)?")) {
            out.append(((String[]) node)[0]);
        } else {
            quote(out, ((String[]) node)[0]);
        }
    }

    private static void quote(StringBuilder out, String text) {
        out.append('"');
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        out.append('"');
    }
}
