package MiteRen;

import static MiteRen.Operator.*;
import static MiteRen.RequestType.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ReportFilterUrlBuilderTest {

    static final String ACCOUNTS = "ReportsAccountTransactionsDetails";
    static final String RATIOS = "ReportsBusinessPerformanceRatios";

    /** Items: column, Operator, value or column, SortOrder or "group", null. */
    static String url(String table, RequestType type, Object... items) throws Exception {
        BaseSchema schema = new BaseSchema();
        EngineContext context = new EngineContext((caller, scope) -> {
            FieldDef field = new FieldDef((String) scope.get("name"), (String) scope.get("alias"), scope);
            if (schema.getInfo() == null) {
                schema.setInfo(field);
            } else {
                schema.add(field);
            }
        }, System.out, System.err, new Registry(), null);
        new ResourceSource(context, "resource://MiteRen/" + table + ".script").run(context, false);
        ReportRequest request = new ReportRequest(new GroupItem());
        for (int i = 0; i < items.length; i += 3) {
            String column = (String) items[i];
            if (items[i + 1] instanceof Operator) {
                boolean list = items[i + 2] instanceof String[];
                request.getRootItem().add(new FilterCriterion(schema.getField(column), (Operator) items[i + 1],
                        list ? null : (String) items[i + 2], list ? (String[]) items[i + 2] : null));
            } else if (items[i + 1] instanceof SortOrder) {
                request.getSortItems().add(new SortItem(column, (SortOrder) items[i + 1]));
            } else {
                request.getGroupItems().add(new GroupByColumn(column));
            }
        }
        ReportFilterUrlBuilder builder = new ReportFilterUrlBuilder();
        builder.setOrganizationId("10");
        return StringUtil.urlDecode(builder.build(schema, request, type, "2"));
    }

    static void fails(String message, String table, RequestType type, Object... items) {
        assertEquals(message, assertThrows(ServiceException.class, () -> url(table, type, items)).getMessage());
    }

    @Test
    void selectSendsEachKindOfFilterWithSortAndPaging() throws Exception {
        assertEquals("invoices?customer_name_contains=cm&date_start=2024-01-01&invoice_id=7&page=2&per_page=2&sort_column=date"
                + "&sort_order=D&status=paid,sent&total_greater_than=100&organization_id=10", url("Invoices", SELECT,
                "CustomerName", CONTAINS, "*cm*", "Date", BIGGER_EQUAL, "2024-01-01", "InvoiceId", EQUAL, "7",
                "Status", IN, new String[] {"paid", "sent"}, "Total", BIGGER, "100", "Date", SortOrder.Desc, null));
        assertEquals("organizations", url("Organizations", SELECT));
    }

    @Test
    void reportTablesSendRuleGroupsAndDates() throws Exception {
        assertEquals("reports/accounttransactionsdetails?filter_by=TransactionDate.CustomDate&from_date=2024-02-15"
                + "&group_by=account_name&page=2&per_page=200&rule={\"columns\":[{\"index\":1,\"field\":\"account_name\","
                + "\"group\":\"report\",\"comparator\":\"starts_with\",\"value\":\"Ca\"}],\"criteria_string\":\"1\"}"
                + "&select_columns=[{\"field\":\"account_name\",\"group\":\"report\"}]&to_date=2024-03-15&organization_id=10",
                url(ACCOUNTS, SELECT, "AccountName", LIKE, "Ca%", "TransactionDate", EQUAL, "CustomDate",
                        "ToDate", EQUAL, "2024-03-15", "AccountName", "group", null));
        assertTrue(url(ACCOUNTS, SELECT, "AccountId", EQUAL, "1001", "AccountName", EQUAL, "Cash")
                .contains("account_id\",\"group\":\"report\",\"comparator\":\"in\",\"value\":[1001]}],"));
        assertEquals("contacts/55/statements/email?end_date=2024-01-31&start_date=2024-01-01&organization_id=10",
                url("GetContactStatementEmailContent", SELECT, "ContactId", EQUAL, "55", "EndDate", EQUAL, "2024-01-31"));
        assertTrue(url(RATIOS, SELECT, "TransactionDate", EQUAL, "CustomDate", "FromMonth", EQUAL, "2024-01", "ToMonth",
                EQUAL, "2024-03").contains("from_month=2024-01&is_for_date_range=true&ratio_filter=current_ratio&to_month=2024-03"));
    }

    @Test
    void deleteGivesTheActionUrl() throws Exception {
        assertEquals("invoices/7?organization_id=10", url("Invoices", DELETE, "InvoiceId", EQUAL, "7"));
        fails("DELETE is not supported by this table", "Organizations", DELETE);
    }

    @Test
    void unsupportedRequestsFailWithTheirMessage() {
        Object[] eleven = new Object[33];
        for (int i = 0; i < 33; i++) {
            eleven[i] = i % 3 == 0 ? "AccountName" : i % 3 == 1 ? NOT_EQUAL : "a";
        }
        fails("Max 10 filters are allowed", ACCOUNTS, SELECT, eleven);
        fails("ToDate and FromDate cannot be given unless the value of TransactionDate is CustomDate", ACCOUNTS,
                SELECT, "TransactionDate", EQUAL, "ThisMonth", "ToDate", EQUAL, "2024-03-01");
        fails("ToMonth and FromMonth are only supported with TransactionDate", RATIOS, SELECT, "ToMonth", EQUAL, "2024-03");
        fails("The filter InvoiceId contains is not supported by Invoices", "Invoices", SELECT, "InvoiceId", CONTAINS, "7");
        fails("The filter Name = is not supported by Organizations", "Organizations", SELECT, "Name", EQUAL, "x");
    }
}
