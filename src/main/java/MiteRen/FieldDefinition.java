/*
 * Exposes FieldDef under other names. getProperty reads an attribute and getDataType returns the
 * SQL type code, so both follow FieldDef's parsing and defaults.
 */
package MiteRen;

import java.util.Map;

/** A FieldDef read under the names of the request parts: properties and data type. */
public class FieldDefinition extends FieldDef {

    public FieldDefinition(String name, String alias) {
        super(name, alias);
    }

    public FieldDefinition(String name, String alias, Map<String, ?> attributes) {
        super(name, alias, attributes);
    }

    public String getProperty(String propertyName) throws ServiceException {
        return getAttribute(propertyName);
    }

    public int getDataType() {
        return getSqlType();
    }
}
