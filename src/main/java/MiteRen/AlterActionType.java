/*
 * Names the column action kinds; AddColumnAction and AlterColumnAction pass theirs to
 * ColumnAlterAction.
 */
package MiteRen;

/** The kinds of column action of ALTER TABLE. */
public enum AlterActionType {
    ADD_COLUMN, ALTER_COLUMN, DROP_COLUMN, RENAME_COLUMN
}
