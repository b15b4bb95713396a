/*
 * Maps SQL type codes to JSON write types and picks values out of request criteria and inputs.
 * toJsonType relies on ResultTable.javaClass, and getFields keeps only the definitions that
 * RequestData holds a value for, in their original order.
 */
package MiteRen;

/** Helpers over field definitions and request values. */
public class FieldUtil {

    public static JsonTypes toJsonType(int sqlType, JsonTypes defaultType) {
        Class<?> type = ResultTable.javaClass(sqlType);
        // Integer, Long, BigDecimal and Boolean columns give SCALAR; date and text columns keep
        // defaultType.
        return Number.class.isAssignableFrom(type) || type == Boolean.class ? JsonTypes.SCALAR : defaultType;
    }

    public static String toName(RequestType type) {
        return type.name();
    }

    public static String getCriterionValue(GroupItem root, String column) {
        // Returns the first matching criterion's value, so null means either no match or a null
        // value.
        return root.getCriteria().stream().filter(criterion -> StringUtil.isEqual(criterion.field.getName(), column))
                .findFirst().map(criterion -> criterion.value).orElse(null);
    }

    public static FieldDefinition[] getFields(RequestData requestData, FieldDefinition[] definitions) {
        return definitions == null ? new FieldDefinition[0] : java.util.Arrays.stream(definitions)
                .filter(definition -> requestData.getString(definition.getName()) != null).toArray(FieldDefinition[]::new);
    }
}
