package MiteRen;

import java.util.ArrayList;

/** Ordered list of request items, such as sort or group items. */
public class ItemList<T> extends ArrayList<T> {
}
