/*
 * JsonBuilder stores these by name() and tests for the text SCALAR, so a renamed constant changes
 * its output.
 */
package MiteRen;

/**
 * How JsonBuilder writes a value: STRING always quoted; SCALAR numbers, true and false bare and
 * the rest quoted; ARRAY_ELEMENT an element of an array, quoted.
 */
public enum JsonTypes {
    STRING, SCALAR, ARRAY_ELEMENT
}
