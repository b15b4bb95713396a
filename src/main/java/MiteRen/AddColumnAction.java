/*
 * Records an ADD COLUMN action: its column definitions go to ColumnAlterAction as ADD_COLUMN, with
 * flags for the COLUMN keyword and IF NOT EXISTS.
 */
package MiteRen;

/** ADD [COLUMN] [IF NOT EXISTS] column-definition. */
public class AddColumnAction extends ColumnAlterAction {

    public final boolean columnKeyword, ifNotExists;

    public AddColumnAction(SqlList<ColumnDef> columns, boolean columnKeyword, boolean ifNotExists) {
        super(AlterActionType.ADD_COLUMN, columns);
        this.columnKeyword = columnKeyword;
        this.ifNotExists = ifNotExists;
    }
}
