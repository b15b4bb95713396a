package MiteRen;

import java.sql.Types;

/**
 * Helpers over field definitions and request values.
 */
public class FieldUtil {

    /**
     * Numeric and boolean SQL types are written as JSON scalars; the rest as the default.
     */
    public static JsonTypes toJsonType(int sqlType, JsonTypes defaultType) {
        switch (sqlType) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.BIT:
            case Types.BOOLEAN:
                return JsonTypes.SCALAR;
            default:
                return defaultType;
        }
    }

    /**
     * The request type's name, such as SELECT, as ModuleRegistry keys the operations.
     */
    public static String toName(RequestType type) {
        return type.name();
    }

    /**
     * The value of the first criterion of the group on that column (ignoring case), or null.
     */
    public static String getCriterionValue(GroupItem root, String column) {
        for (FilterCriterion criterion : root.getCriteria()) {
            if (StringUtil.isEqual(criterion.field.getName(), column)) {
                return criterion.value;
            }
        }
        return null;
    }

    /**
     * The definitions that the request holds a value for, in their order.
     */
    public static FieldDefinition[] getFields(RequestData requestData, FieldDefinition[] definitions) {
        java.util.List<FieldDefinition> fields = new java.util.ArrayList<>();
        for (FieldDefinition definition : definitions == null ? new FieldDefinition[0] : definitions) {
            if (requestData.getString(definition.getName()) != null) {
                fields.add(definition);
            }
        }
        return fields.toArray(new FieldDefinition[0]);
    }
}
