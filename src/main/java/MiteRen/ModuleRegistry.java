package MiteRen;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The service's tables that the driver ships schemas for: the URL path of each request type,
 * relative to the service's URL, and the lists of tables that need special handling.
 */
public class ModuleRegistry {

    /** Reports filtered by month, through TransactionDate, FromMonth and ToMonth. */
    public static final String[] monthRangeModules = {"ReportsBusinessPerformanceRatios"};
    /** Tables that are answered in one reply, without page and per_page. */
    public static final String[] nonPaginatedModules = {"Organizations", "GetContactStatementEmailContent", "ReportsBusinessPerformanceRatios"};
    /** Tables that take no WHERE criteria. */
    public static final String[] nonSearchableModules = {"Organizations"};
    /** Column values of rule criteria (other:requiresMapping) and the service's codes for them. */
    public static final Map<String, String> valueMappings = new HashMap<>();

    private static final Map<String, Map<String, String[]>> operations = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public static synchronized void init() {
        if (!operations.isEmpty()) {
            return;
        }
        addOperations("Invoices", RequestType.SELECT, "invoices");
        addOperations("Invoices", RequestType.INSERT, "invoices");
        addOperations("Invoices", RequestType.UPDATE, "invoices/{InvoiceId}");
        addOperations("Invoices", RequestType.DELETE, "invoices/{InvoiceId}");
        addOperations("Organizations", RequestType.SELECT, "organizations");
        addOperations("ReportsAccountTransactionsDetails", RequestType.SELECT, "reports/accounttransactionsdetails");
        addOperations("GetContactStatementEmailContent", RequestType.SELECT, "contacts/{ContactId}/statements/email");
        addOperations("ReportsBusinessPerformanceRatios", RequestType.SELECT, "reports/businessperformanceratios");
        valueMappings.put("Invoice", "invoice");
        valueMappings.put("Bill", "bill");
        valueMappings.put("CustomerPayment", "customer_payment");
        valueMappings.put("Journal", "journal");
    }

    private static void addOperations(String module, RequestType type, String... paths) {
        operations.computeIfAbsent(module, name -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER)).put(FieldUtil.toName(type), paths);
    }

    /**
     * The URL paths of that request type on the table, or null when the table has none.
     */
    public static synchronized String[] getOperations(String module, String requestTypeName) {
        Map<String, String[]> moduleOperations = operations.get(module);
        return moduleOperations == null ? null : moduleOperations.get(requestTypeName);
    }
}
