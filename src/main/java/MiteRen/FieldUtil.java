package MiteRen;

import java.sql.Types;

/**
 * Helpers over field definitions and request values.
 */
public class FieldUtil {

    /** Numeric and boolean SQL types are JSON scalars; the rest the default. */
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

    public static String toName(RequestType type) {
        return type.name();
    }

    public static String getCriterionValue(GroupItem root, String column) {
        return root.getCriteria().stream().filter(criterion -> StringUtil.isEqual(criterion.field.getName(), column))
                .findFirst().map(criterion -> criterion.value).orElse(null);
    }

    /** The definitions that requestData holds a value for. */
    public static FieldDefinition[] getFields(RequestData requestData, FieldDefinition[] definitions) {
        return definitions == null ? new FieldDefinition[0] : java.util.Arrays.stream(definitions)
                .filter(definition -> requestData.getString(definition.getName()) != null).toArray(FieldDefinition[]::new);
    }
}
