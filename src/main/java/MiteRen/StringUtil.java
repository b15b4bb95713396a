/*
 * Static helpers for comparing, converting, splitting and encoding text, and for file names and
 * URL paths. Most of them treat a null text as empty or as no match rather than failing.
 */
package MiteRen;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

/** Static text helpers shared by every part. */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isEqual(String a, String b) {
        // Equality ignores case, and null equals only null.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return isEqual(a, b);
    }

    /** Upper-cases the text, as DB2 folds unquoted names. */
    public static String normalizeCase(String text) {
        return text == null ? null : text.toUpperCase();
    }

    public static String toLowerCase(String text) {
        return text == null ? null : text.toLowerCase();
    }

    /** Splits on a literal separator, keeping empty pieces; null gives none. */
    public static String[] split(String text, String separator) {
        // The -1 limit keeps trailing empty pieces, and the quoted separator is taken literally:
        // "a.b." split on "." gives a, b and an empty piece.
        return text == null ? new String[0] : text.split(Pattern.quote(separator), -1);
    }

    public static boolean toBoolean(String text, boolean defaultValue) {
        String trimmed = text == null ? "" : text.trim();
        // Only true or false, in any case and after trimming, are read; "yes" or an empty text
        // gives the default.
        return trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("false") ? Boolean.parseBoolean(trimmed) : defaultValue;
    }

    public static int toInt(String text, int defaultValue) {
        try {
            // Null, non-numbers such as "4.2", and values beyond int range such as "3000000000"
            // all give the default, while " 42 " gives 42.
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        return text != null && part != null && (ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part));
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text != null && prefix != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return text != null && suffix != null && text.length() >= suffix.length()
                && text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static String replace(String text, String target, String replacement) {
        return text == null ? null : text.replace(target, replacement);
    }

    public static String firstNonEmpty(String... texts) {
        for (String text : texts) {
            if (!isEmpty(text)) {
                return text;
            }
        }
        return null;
    }

    /** The last part of a path; a path that can't be read as one is an IOException. */
    public static String getFileName(String path) throws IOException {
        try {
            // An empty path and a root path have no last part and give null; "a/b/c.txt" gives
            // "c.txt".
            Path fileName = isEmpty(path) ? null : Paths.get(path).getFileName();
            return fileName == null ? null : fileName.toString();
        } catch (InvalidPathException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // The result keeps the dot and takes only the last one: "c.tar.gz" gives ".gz", and a name
        // with no dot gives an empty text.
        return dot < 0 ? "" : name.substring(dot);
    }

    public static byte[] encode(String text, String charset) {
        // An unknown charset name makes Charset.forName throw instead of falling back.
        return text.getBytes(Charset.forName(charset));
    }

    public static String decode(byte[] data, String charset) {
        return new String(data, Charset.forName(charset));
    }

    public static String urlEncode(String text) {
        // URLEncoder writes a space as "+" and a literal "+" as "%2B", so the replace touches only
        // spaces: "a b+c" becomes "a%20b%2Bc".
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static String formatUrl(String base, String[] segments) {
        StringBuilder url = new StringBuilder(base == null ? "" : base);
        for (String segment : segments) {
            // A slash is added only after a non-empty text that does not already end in one. Base
            // "api/v3/" with segments Invoices and "a b" gives "api/v3/Invoices/a%20b", while a
            // null base starts with no slash.
            url.append(url.length() > 0 && url.charAt(url.length() - 1) != '/' ? "/" : "").append(urlEncode(segment));
        }
        return url.toString();
    }
}
