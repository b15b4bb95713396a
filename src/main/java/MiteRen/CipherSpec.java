/*
 * Parses text such as "ALG;Key=Value;Flag" into a trimmed algorithm name and a map of options
 * whose keys ignore case. An option without "=" is stored with an empty value, and a repeated key
 * keeps its last value.
 */
package MiteRen;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** An algorithm name and options, such as {@code SHA256withRSA;UseOAEP=true}. */
public class CipherSpec {
    private final String algorithm;
    private final Map<String, String> options = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public CipherSpec(String text) {
        String[] parts = text.split(";");
        algorithm = parts[0].trim();
        for (int i = 1; i < parts.length; i++) {
            String[] option = parts[i].split("=", 2);
            options.put(option[0].trim(), option.length > 1 ? option[1].trim() : "");
        }
    }

    public String getAlgorithm() { return algorithm; }
    public boolean isSimple() { return options.isEmpty(); }
    /**
     * An option counts as set when it is present with any value other than "false" in any case. A
     * bare flag such as ";UseOAEP" is therefore set, and "UseOAEP=FALSE" is not.
     */
    public boolean hasOption(String... names) { return Arrays.stream(names).anyMatch(name -> options.containsKey(name) && !options.get(name).equalsIgnoreCase("false")); }
    public String getOption(String name) { return options.get(name); }
}
