/*
 * Supplies KeyColumnMap's table entries by filling its inherited keyColumns map. Keys are
 * all-lowercase table names and each value is a one-element array naming the key column, so many
 * tables share a column such as ContactId or InvoiceId.
 */
package MiteRen;

public class TableKeyColumnMap extends KeyColumnMap {

    @Override
    public void populateKeyColumns() {

        // Contact tables, including the customer link table, key on ContactId.
        keyColumns.put("contactdetails", new String[]{"ContactId"});
        keyColumns.put("contactaddresses", new String[]{"ContactId"});
        keyColumns.put("customercontacts", new String[]{"ContactId"});
        // Estimate, sales order and invoice entries each use their own document id; payments and
        // applied credits stay under InvoiceId.
        keyColumns.put("estimatedetails", new String[]{"EstimateId"});
        keyColumns.put("estimatelineitems", new String[]{"EstimateId"});
        keyColumns.put("estimateapprovers", new String[]{"EstimateId"});
        keyColumns.put("salesorderdetails", new String[]{"SalesorderId"});
        keyColumns.put("salesorderlineitems", new String[]{"SalesorderId"});
        keyColumns.put("invoicedetails", new String[]{"InvoiceId"});
        keyColumns.put("invoicelineitems", new String[]{"InvoiceId"});
        keyColumns.put("invoicepayments", new String[]{"InvoiceId"});
        keyColumns.put("invoiceappliedcredits", new String[]{"InvoiceId"});
        // Recurring invoice and credit note entries; creditnoteinvoices keys on CreditnoteId, not
        // InvoiceId.
        keyColumns.put("recurringinvoicedetails", new String[]{"RecurringInvoiceId"});
        keyColumns.put("recurringinvoicelineitems", new String[]{"RecurringInvoiceId"});
        keyColumns.put("creditnotedetails", new String[]{"CreditnoteId"});
        keyColumns.put("creditnotelineitems", new String[]{"CreditnoteId"});
        keyColumns.put("creditnoteinvoices", new String[]{"CreditnoteId"});
        // Customer and vendor payment details both use PaymentId, as do several payment link and
        // refund entries further down, while vendorpaymentsrefund uses VendorPaymentId.
        keyColumns.put("customerpaymentdetails", new String[]{"PaymentId"});
        keyColumns.put("expensedetails", new String[]{"ExpenseId"});
        // recurringsubexpense shares RecurringExpenseId with recurringexpensedetails.
        keyColumns.put("recurringexpensedetails", new String[]{"RecurringExpenseId"});
        keyColumns.put("recurringsubexpense", new String[]{"RecurringExpenseId"});
        // Retainer invoice, purchase order, bill and vendor credit entries key on their own
        // document id.
        keyColumns.put("retainerinvoicedetails", new String[]{"RetainerInvoiceId"});
        keyColumns.put("retainerinvoicelineitems", new String[]{"RetainerInvoiceId"});
        keyColumns.put("retainerinvoicepayments", new String[]{"RetainerInvoiceId"});
        keyColumns.put("purchaseorderdetails", new String[]{"PurchaseorderId"});
        keyColumns.put("purchaseorderlineitems", new String[]{"PurchaseorderId"});
        keyColumns.put("billdetails", new String[]{"BillId"});
        keyColumns.put("billlineitems", new String[]{"BillId"});
        keyColumns.put("billpayments", new String[]{"BillId"});
        keyColumns.put("vendorcreditdetails", new String[]{"VendorCreditId"});
        keyColumns.put("vendorcreditbills", new String[]{"VendorCreditId"});
        keyColumns.put("vendorcreditlineitems", new String[]{"VendorCreditId"});
        keyColumns.put("vendorpaymentdetails", new String[]{"PaymentId"});
        // Bank transaction entries use TransactionId, while bank rules and their criterions use
        // RuleAccountId.
        keyColumns.put("banktransactionlineitems", new String[]{"TransactionId"});
        keyColumns.put("bankmatchingtransactions", new String[]{"TransactionId"});
        keyColumns.put("bankrules", new String[]{"RuleAccountId"});
        keyColumns.put("bankrulecriterions", new String[]{"RuleAccountId"});
        // Chart of account transaction tables key on ChartAccountId and journal line items on
        // JournalId.
        keyColumns.put("chartofaccountinlinetransactions", new String[]{"ChartAccountId"});
        keyColumns.put("chartofaccounttransactions", new String[]{"ChartAccountId"});
        keyColumns.put("journallineitems", new String[]{"JournalId"});
        keyColumns.put("projectusers", new String[]{"ProjectId"});
        keyColumns.put("projectinvoices", new String[]{"ProjectId"});
        // projects and tasks both use ProjectId, so a lookup for tasks yields the project column.
        keyColumns.put("projects", new String[]{"ProjectId"});
        keyColumns.put("tasks", new String[]{"ProjectId"});
        // itemwarehouses, further down, also keys on ItemId.
        keyColumns.put("itemdetails", new String[]{"ItemId"});
        keyColumns.put("currencyexchangerates", new String[]{"CurrencyId"});
        keyColumns.put("basecurrencyadjustmentaccounts", new String[]{"BaseCurrencyAdjustmentId"});
        // Later entries mix families: refunds, tax groups, payment links and contact statements,
        // each with its own column.
        keyColumns.put("vendorpaymentsrefund", new String[]{"VendorPaymentId"});
        keyColumns.put("customerpaymentsrefund", new String[]{"PaymentId"});
        keyColumns.put("taxgroups", new String[]{"TaxGroupId"});
        keyColumns.put("vendorpaymentbills", new String[]{"PaymentId"});
        keyColumns.put("itemwarehouses", new String[]{"ItemId"});
        keyColumns.put("getcontactstatementemailcontent", new String[]{"ContactId"});
        keyColumns.put("customerpaymentinvoices", new String[]{"PaymentId"});
        keyColumns.put("contactrefunds", new String[]{"ContactId"});
        keyColumns.put("billvendorcredits", new String[]{"BillId"});
        keyColumns.put("billpurchaseorders", new String[]{"BillId"});
        keyColumns.put("banktransactionimportedtransaction", new String[]{"TransactionId"});
        // Both last-imported-statement entries use AccountId, unlike TransactionId for the
        // imported transaction entry.
        keyColumns.put("bankaccountlastimportedstatement", new String[]{"AccountId"});
        keyColumns.put("bankaccountlastimportedstatementtransactions", new String[]{"AccountId"});
        // Document entries key on the id of the document they belong to.
        keyColumns.put("billdocuments", new String[]{"BillId"});
        keyColumns.put("contactdocuments", new String[]{"ContactId"});
        keyColumns.put("creditnotedocuments", new String[]{"CreditNoteId"});
        keyColumns.put("invoicedocuments", new String[]{"InvoiceId"});
        keyColumns.put("purchaseorderdocuments", new String[]{"PurchaseOrderId"});
        keyColumns.put("retainerinvoicedocuments", new String[]{"RetainerInvoiceId"});
        keyColumns.put("salesorderdocuments", new String[]{"SalesOrderId"});
        // The custom module entries are the only ones whose column name, entityname, is all
        // lowercase.
        keyColumns.put("custommodulefields", new String[]{"entityname"});
        keyColumns.put("custommodulefielddropdownoptions", new String[]{"entityname"});

    }
}
