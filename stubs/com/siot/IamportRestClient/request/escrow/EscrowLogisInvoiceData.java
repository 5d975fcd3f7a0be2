package com.siot.IamportRestClient.request.escrow;

import java.util.Date;

/**
 * Stand-in for the Iamport REST client's escrow shipment (invoice) data (com.siot.IamportRestClient,
 * which no registry here serves); see stubs/README.md. Written from its caller,
 * IamportPaymentGatewayTransactionConfirmationServiceImpl, which builds it from the logistics
 * company code, the invoice number and the time the goods were sent.
 */
public class EscrowLogisInvoiceData {

    private final String company;
    private final String invoice;
    private final Date sentAt;

    public EscrowLogisInvoiceData(String company, String invoice, Date sentAt) {
        this.company = company;
        this.invoice = invoice;
        this.sentAt = sentAt;
    }

    public String getCompany() {
        return company;
    }

    public String getInvoice() {
        return invoice;
    }

    public Date getSentAt() {
        return sentAt;
    }
}
