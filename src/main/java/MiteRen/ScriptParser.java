/*
 * Replaces each [name] in a text with a value from the target: its entry when the target is a Map,
 * otherwise a public no-argument getter or a public field found by reflection. evaluate calls
 * initialize first, so the name table is built once per parser on first use. A name with no value
 * becomes empty text and is reported, unless the reporter is null or initializing is set.
 */
package MiteRen;

import java.lang.reflect.*;
import java.util.HashMap;
import java.util.Map;

/** Fills each [name] in a text from its target: a Map's key, else a public getter or field. */
public class ScriptParser {

    /** While set, names that can't be filled are not reported. */
    public boolean initializing;

    private final MessageReporter reporter;
    private final Object target;
    private Map<String, Member> members;

    public ScriptParser(MessageReporter reporter, Object target) {
        this.reporter = reporter;
        this.target = target;
    }

    public void initialize(boolean reload) throws ProcessingException {
        // Without reload, the table built on an earlier call is kept.
        if (members != null && !reload) {
            return;
        }
        members = new HashMap<>();
        // A Map target needs no table, because getValue looks its keys up directly.
        if (target instanceof Map) {
            return;
        }
        for (Field field : target.getClass().getFields()) {
            members.put(field.getName(), field);
        }
        // Methods go in after fields, so a getter replaces a field of the same name. getTotal and
        // isOpen become total and open, and getClass becomes class.
        for (Method method : target.getClass().getMethods()) {
            String name = method.getName().replaceFirst("^(get|is)(?=.)", "");
            if (name.length() < method.getName().length() && method.getParameterCount() == 0) {
                members.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), method);
            }
        }
    }

    public String evaluate(String text) throws ProcessingException {
        initialize(false);
        StringBuilder result = new StringBuilder();
        int start = 0;
        // Each pass copies the text before '[' and the value, then resumes after ']'. With
        // who=Ann, "Hi [who]!" gives "Hi Ann!", and a null value adds nothing.
        for (int open = text.indexOf('['); open >= 0; open = text.indexOf('[', start)) {
            int close = text.indexOf(']', open);
            if (close < 0) {
                throw new ProcessingException(400, "A [ is not closed in: " + text);
            }
            Object value = getValue(text.substring(open + 1, close));
            result.append(text, start, open).append(value == null ? "" : value);
            start = close + 1;
        }
        return result.append(text.substring(start)).toString();
    }

    private Object getValue(String name) throws ProcessingException {
        Member member = members.get(name);
        try {
            if (target instanceof Map && ((Map<?, ?>) target).containsKey(name)) {
                return ((Map<?, ?>) target).get(name);
            } else if (member instanceof Method) {
                return ((Method) member).invoke(target);
            } else if (member != null) {
                return ((Field) member).get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new ProcessingException(e, 500, "Cannot read " + name);
        }
        if (reporter != null && !initializing) {
            reporter.reportFormat("404", "The name {0} is unknown", new String[] {name});
        }
        return null;
    }
}
