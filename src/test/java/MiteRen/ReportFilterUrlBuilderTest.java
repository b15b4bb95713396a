/*
 * Checks the relative URLs ReportFilterUrlBuilder makes from a table schema, a ReportRequest of
 * filters and group columns, a request type and a page number. url() loads the schema through a
 * ZohoBooksConnection and turns each item into a filter or a group column. It then builds the URL
 * with page 2 and organization 10, and URL-decodes the result so the expected strings read
 * plainly.
 */
package MiteRen;

import static MiteRen.RequestType.*;
import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.zohobooks.ZohoBooksConnection;
import java.util.*;
import org.junit.jupiter.api.Test;

class ReportFilterUrlBuilderTest {
    static final String ACCOUNTS = "ReportsAccountTransactionsDetails";

    // Items: "column OPERATOR value" filters the column; a lone column groups by it.
    static String url(String table, RequestType type, String... items) throws Exception {
        var schema = new ZohoBooksConnection(Map.of("URL", "http://localhost")).loadSchema(table);
        var request = new ReportRequest(new GroupItem());
        for (String item : items) {
            // Items are split on single spaces, so no value here may contain a space. parts[2] is
            // passed both whole and split on commas, for IN lists.
            String[] parts = item.split(" ");
            if (parts.length == 1) {
                request.getGroupItems().add(new GroupByColumn(item));
            } else {
                request.getRootItem().add(new FilterCriterion(schema.getField(parts[0]), Operator.valueOf(parts[1]), parts[2], parts[2].split(",")));
            }
        }
        var builder = new ReportFilterUrlBuilder();
        builder.setOrganizationId("10");
        return java.net.URLDecoder.decode(builder.build(schema, request, type, "2"), "UTF-8");
    }

    static void fails(String message, String table, RequestType type, String... items) {
        assertEquals(message, assertThrows(ServiceException.class, () -> url(table, type, items)).getMessage());
    }

    @Test
    void selectAndDeleteUrls() throws Exception {
        // Params come out sorted by name with organization_id last. CONTAINS *cm* becomes
        // customer_name_contains=cm and BIGGER_EQUAL on Date becomes date_start. per_page is 2
        // here but 200 for the report below, so it depends on the table.
        assertEquals("invoices?customer_name_contains=cm&date_start=2024-01-01&page=2&per_page=2&status=paid,sent&organization_id=10",
                url("Invoices", SELECT, "CustomerName CONTAINS *cm*", "Date BIGGER_EQUAL 2024-01-01", "Status IN paid,sent"));
        // A table with no filters gets no query string at all, not even organization_id.
        assertEquals("organizations", url("Organizations", SELECT));
        // DELETE puts the key value in the path and keeps only organization_id as a param.
        assertEquals("invoices/7?organization_id=10", url("Invoices", DELETE, "InvoiceId EQUAL 7"));
    }

    @Test
    void reportsSendRuleGroupAndDates() throws Exception {
        // A filter with no matching param goes into the JSON rule, where LIKE Ca% becomes
        // starts_with Ca. TransactionDate CustomDate becomes filter_by, and a lone column sets
        // both group_by and select_columns. from_date appears even though only ToDate was given.
        assertEquals("reports/accounttransactionsdetails?filter_by=TransactionDate.CustomDate&from_date=2024-02-15&group_by=account_name"
                + "&page=2&per_page=200&rule={\"columns\":[{\"index\":1,\"field\":\"account_name\",\"group\":\"report\",\"comparator\":"
                + "\"starts_with\",\"value\":\"Ca\"}],\"criteria_string\":\"1\"}&select_columns=[{\"field\":\"account_name\",\"group\":"
                + "\"report\"}]&to_date=2024-03-15&organization_id=10", url(ACCOUNTS, SELECT, "AccountName LIKE Ca%",
                "TransactionDate EQUAL CustomDate", "ToDate EQUAL 2024-03-15", "AccountName"));
        // AccountId EQUAL 1 is sent in the rule with the comparator in and the one-item list [1].
        assertTrue(url(ACCOUNTS, SELECT, "AccountId EQUAL 1", "AccountName EQUAL C").contains("\"comparator\":\"in\",\"value\":[1]"));
        // ContactId fills a path segment, and EndDate given alone still produces start_date
        // 2024-01-01.
        assertEquals("contacts/55/statements/email?end_date=2024-01-31&start_date=2024-01-01&organization_id=10",
                url("GetContactStatementEmailContent", SELECT, "ContactId EQUAL 55", "EndDate EQUAL 2024-01-31"));
        assertTrue(url("ReportsBusinessPerformanceRatios", SELECT, "TransactionDate EQUAL CustomDate", "FromMonth EQUAL 2024-01",
                "ToMonth EQUAL 2024-03").contains("is_for_date_range=true&ratio_filter=current_ratio&to_month=2024-03"));
    }

    @Test
    void unsupportedRequestsFail() {
        // Eleven NOT_EQUAL filters go over the limit of ten.
        fails("Max 10 filters are allowed", ACCOUNTS, SELECT, Collections.nCopies(11, "AccountName NOT_EQUAL a").toArray(new String[0]));
        fails("ToMonth and FromMonth are only supported with TransactionDate", "ReportsBusinessPerformanceRatios", SELECT, "ToMonth EQUAL 2024-03");
        fails("DELETE is not supported by this table", "Organizations", DELETE);
        fails("The filter Name = is not supported by Organizations", "Organizations", SELECT, "Name EQUAL x");
    }
}
