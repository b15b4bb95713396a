package MiteRen;

import java.util.Map;
import java.util.TreeMap;

/**
 * An algorithm specification such as {@code SHA256withRSA;UseOAEP=true;OAEPRSAHashAlgorithm=SHA-1}:
 * an algorithm name followed by options separated by semicolons.
 */
public class CipherSpec {
    private final String algorithm;
    private final Map<String, String> options = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public CipherSpec(String text) {
        String[] parts = (text == null ? "" : text).split(";");
        algorithm = parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            int equals = parts[i].indexOf('=');
            if (equals < 0) {
                options.put(parts[i].trim(), "");
            } else {
                options.put(parts[i].substring(0, equals).trim(), parts[i].substring(equals + 1).trim());
            }
        }
    }

    /** The named algorithm, empty when the spec names none. */
    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isSimple() {
        return options.isEmpty();
    }

    public boolean hasOption(String name) {
        return options.containsKey(name);
    }

    /** The option's value, null when the spec does not have it. */
    public String getOption(String name) {
        return options.get(name);
    }
}
