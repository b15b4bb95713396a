/*
 * A column rename kept as old and new QualifiedNames. It passes RENAME_COLUMN and an empty SqlList
 * to ColumnAlterAction and holds the names in its own fields.
 */
package MiteRen;

/** RENAME [COLUMN] old-name TO new-name. */
public class RenameColumnAction extends ColumnAlterAction {

    private final QualifiedName oldName, newName;

    public RenameColumnAction(QualifiedName oldName, QualifiedName newName) {
        super(AlterActionType.RENAME_COLUMN, new SqlList<>());
        this.oldName = oldName;
        this.newName = newName;
    }

    public QualifiedName getOldName() { return oldName; }
    public QualifiedName getNewName() { return newName; }
}
