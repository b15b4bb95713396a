/*
 * Base for ALTER TABLE actions that work on a list of column definitions. Subclasses fix the
 * action type through the constructor and add their own flags, as DropColumnAction does with
 * ifExists.
 */
package MiteRen;

/** An ALTER TABLE action on columns. */
public abstract class ColumnAlterAction implements AlterAction {

    private final AlterActionType actionType;
    private final SqlList<ColumnDef> columns;

    protected ColumnAlterAction(AlterActionType actionType, SqlList<ColumnDef> columns) {
        this.actionType = actionType;
        this.columns = columns;
    }

    public SqlList<ColumnDef> getColumns() { return columns; }
    public AlterActionType getActionType() { return actionType; }
}
