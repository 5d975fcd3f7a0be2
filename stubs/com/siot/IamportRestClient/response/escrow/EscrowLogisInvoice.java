package com.siot.IamportRestClient.response.escrow;

import java.util.Date;

/**
 * Stand-in for the Iamport REST client's answer to an escrow shipping post
 * (com.siot.IamportRestClient, which no registry here serves); see stubs/README.md. Written from its
 * caller, IamportPaymentGatewayTransactionConfirmationServiceImpl, which keeps its toString() as the
 * raw response.
 *
 * <p>The shipment the gateway recorded on the payment, with the time it recorded it.
 */
public class EscrowLogisInvoice {

    private final String company;
    private final String invoice;
    private final Date sentAt;
    private final Date appliedAt;

    public EscrowLogisInvoice(String company, String invoice, Date sentAt, Date appliedAt) {
        this.company = company;
        this.invoice = invoice;
        this.sentAt = sentAt;
        this.appliedAt = appliedAt;
    }

    @Override
    public String toString() {
        return "EscrowLogisInvoice{company=" + company + ", invoice=" + invoice + ", sentAt=" + sentAt
                + ", appliedAt=" + appliedAt + "}";
    }
}
