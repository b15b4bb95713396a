package MiteRen;

/** One action of an ALTER TABLE statement. */
public interface AlterAction {
}
