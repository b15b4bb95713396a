/*
 * Keeps module names with their URL path templates per request type in a case-insensitive map,
 * together with fixed lists of module names and a value mapping. init must run before
 * getOperations, which otherwise finds nothing and returns null.
 */
package MiteRen;

import static MiteRen.RequestType.*;

import java.util.Map;
import java.util.TreeMap;

/** The service's tables: their URL paths and special handling. */
public class ModuleRegistry {

    public static final String[] monthRangeModules = {"ReportsBusinessPerformanceRatios"};
    public static final String[] nonPaginatedModules = {"Organizations", "GetContactStatementEmailContent", "ReportsBusinessPerformanceRatios"};
    public static final String[] nonSearchableModules = {"Organizations"};
    public static final Map<String, String> valueMappings = Map.of("Invoice", "invoice", "Bill", "bill",
            "CustomerPayment", "customer_payment", "Journal", "journal");
    private static final Map<String, String[]> operations = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Synchronized, and fills only an empty map, so calls repeated or made from several threads
     * add each entry once.
     */
    public static synchronized void init() {
        if (operations.isEmpty()) {
            add("Invoices", "invoices", SELECT, INSERT);
            add("Invoices", "invoices/{InvoiceId}", UPDATE, DELETE);
            add("Organizations", "organizations", SELECT);
            add("ReportsAccountTransactionsDetails", "reports/accounttransactionsdetails", SELECT);
            add("GetContactStatementEmailContent", "contacts/{ContactId}/statements/email", SELECT);
            add("ReportsBusinessPerformanceRatios", "reports/businessperformanceratios", SELECT);
        }
    }

    private static void add(String module, String path, RequestType... types) {
        for (RequestType type : types) {
            operations.put(module + " " + FieldUtil.toName(type), new String[] {path});
        }
    }

    /**
     * Keys are the module, a space and the RequestType name, compared ignoring case:
     * getOperations("invoices", "update") gives the one-element array {"invoices/{InvoiceId}"}.
     */
    public static String[] getOperations(String module, String requestTypeName) {
        return operations.get(module + " " + requestTypeName);
    }
}
