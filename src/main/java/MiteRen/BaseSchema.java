/*
 * Keeps a table's column definitions in the order they were added, plus an optional FieldDef for
 * the table itself. getField scans the list from the start, so the first column with a matching
 * name wins.
 */
package MiteRen;

import java.util.ArrayList;
import java.util.List;

/** A table's columns, in order, with the table's own info. */
public class BaseSchema {

    private FieldDef info;
    private final List<FieldDef> fields = new ArrayList<>();

    public FieldDef getInfo() {
        return info;
    }

    public void setInfo(FieldDef info) {
        this.info = info;
    }

    public void add(FieldDef field) {
        fields.add(field);
    }

    public List<FieldDef> getFields() {
        return fields;
    }

    public FieldDef getField(String name) throws ServiceException {
        for (FieldDef field : fields) {
            if (StringUtil.isEqual(field.getName(), name)) {
                return field;
            }
        }
        // A name that matches no column fails with code 500. When no table info is set, the
        // message names "this table" instead of a table name.
        throw ErrorFactory.create("500", "The column {0} does not exist in {1}", name,
                info == null ? "this table" : info.getName());
    }
}
