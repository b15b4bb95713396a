/*
 * Any column in a request, exposing only the name used to refer to it.
 */
package MiteRen;

/** A column named in a request. */
public interface Column {
    String getName();
}
