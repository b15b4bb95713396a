package MiteRen;

import java.util.ArrayList;

/** Ordered list of SQL parts, such as column definitions. */
public class SqlList<T> extends ArrayList<T> {
}
