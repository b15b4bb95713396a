/*
 * For "a.b.C" the package is "a.b" and the simple name is "C". A name without a dot has no package
 * part and is its own simple name.
 */
package MiteRen;

/** Splits a class name at its last dot. */
public class ClassNames {
    public static String getPackageName(String className) { return className.substring(0, Math.max(0, className.lastIndexOf('.'))); }
    public static String getSimpleName(String className) { return className.substring(className.lastIndexOf('.') + 1); }
}
