/*
 * Adds a special flag, false by default, to ColumnDef.
 */
package MiteRen;

/** A column definition made from a driver's field. */
public class ColumnSpec extends ColumnDef {

    public boolean special;
}
