/*
 * The declaration order indexes OperatorLabels.LABELS, so any reordering or addition must be made
 * in both.
 */
package MiteRen;

/** A comparison in a WHERE criterion. */
public enum Operator {
    EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, LIKE, IN, NOT_IN, IS, IS_NOT, CONTAINS
}
