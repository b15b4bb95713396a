package MiteRen;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills each [name] in a text from its target: a Map by key, else a public getter (getName or
 * isName) or public field of the target. A name it can't fill is reported and left empty.
 */
public class ScriptParser {

    /** Set by the owner while it sets the parser up; names that can't be filled are not reported then. */
    public boolean initializing;

    private final MessageReporter reporter;
    private final Object target;
    private Map<String, Member> members;

    /**
     * The reporter may be null, when reports are dropped.
     */
    public ScriptParser(MessageReporter reporter, Object target) {
        this.reporter = reporter;
        this.target = target;
    }

    /**
     * Reads the getters and fields of a target that is not a Map, unless they were read already and
     * reload is false.
     */
    public void initialize(boolean reload) throws ProcessingException {
        if (members != null && !reload) {
            return;
        }
        if (target == null) {
            throw new ProcessingException(400, "There is no object to fill names from");
        }
        members = new HashMap<>();
        if (target instanceof Map) {
            return;
        }
        for (Field field : target.getClass().getFields()) {
            field.trySetAccessible();
            members.put(field.getName(), field);
        }
        for (Method method : target.getClass().getMethods()) {
            String name = method.getName();
            int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (start > 0 && name.length() > start && method.getParameterCount() == 0) {
                method.trySetAccessible();
                members.put(Character.toLowerCase(name.charAt(start)) + name.substring(start + 1), method);
            }
        }
    }

    /**
     * The text with each [name] filled; an unclosed [ is a ProcessingException.
     */
    public String evaluate(String text) throws ProcessingException {
        if (text == null) {
            return null;
        }
        initialize(false);
        StringBuilder result = new StringBuilder();
        int start = 0;
        for (int open = text.indexOf('['); open >= 0; open = text.indexOf('[', start)) {
            int close = text.indexOf(']', open);
            if (close < 0) {
                throw new ProcessingException(400, "The [ at " + open + " is not closed in: " + text);
            }
            Object value = getValue(text.substring(open + 1, close));
            result.append(text, start, open).append(value == null ? "" : value);
            start = close + 1;
        }
        return result.append(text.substring(start)).toString();
    }

    private Object getValue(String name) throws ProcessingException {
        if (target instanceof Map && ((Map<?, ?>) target).containsKey(name)) {
            return ((Map<?, ?>) target).get(name);
        }
        Member member = members.get(name);
        try {
            if (member instanceof Method) {
                return ((Method) member).invoke(target);
            }
            if (member instanceof Field) {
                return ((Field) member).get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new ProcessingException(e, 500, "The value of " + name + " cannot be read");
        }
        if (reporter != null && !initializing) {
            reporter.reportFormat("404", "The name {0} is unknown", new String[] {name});
        }
        return null;
    }
}
