package MiteRen;

/**
 * ADD [COLUMN] [IF NOT EXISTS] column-definition.
 */
public class AddColumnAction extends ColumnAlterAction {

    /** True when the COLUMN keyword was written. */
    public final boolean columnKeyword;
    /** True when IF NOT EXISTS was written. */
    public final boolean ifNotExists;

    public AddColumnAction(SqlList<ColumnDef> columns, boolean columnKeyword, boolean ifNotExists) {
        super(AlterActionType.ADD_COLUMN, columns);
        this.columnKeyword = columnKeyword;
        this.ifNotExists = ifNotExists;
    }
}
