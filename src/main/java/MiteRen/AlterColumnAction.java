/*
 * Records an ALTER COLUMN action by passing its column definitions to ColumnAlterAction as
 * ALTER_COLUMN.
 */
package MiteRen;

/** ALTER column-name SET DATA TYPE data-type. */
public class AlterColumnAction extends ColumnAlterAction {

    public AlterColumnAction(SqlList<ColumnDef> columns) { super(AlterActionType.ALTER_COLUMN, columns); }
}
