/*
 * A DROP_COLUMN action; ifExists records whether IF EXISTS was given.
 */
package MiteRen;

/** DROP [IF EXISTS] column-name. */
public class DropColumnAction extends ColumnAlterAction {

    public final boolean ifExists;

    public DropColumnAction(SqlList<ColumnDef> columns, boolean ifExists) {
        super(AlterActionType.DROP_COLUMN, columns);
        this.ifExists = ifExists;
    }
}
