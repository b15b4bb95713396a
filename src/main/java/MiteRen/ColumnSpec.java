package MiteRen;

/**
 * A column definition made from a driver's field, flagged when the field is special.
 */
public class ColumnSpec extends ColumnDef {

    public boolean special;
}
