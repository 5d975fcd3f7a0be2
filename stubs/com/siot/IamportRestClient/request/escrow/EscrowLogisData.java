package com.siot.IamportRestClient.request.escrow;

/**
 * Stand-in for the Iamport REST client's escrow shipping request (com.siot.IamportRestClient, which
 * no registry here serves); see stubs/README.md. Written from its caller,
 * IamportPaymentGatewayTransactionConfirmationServiceImpl, which builds it from the shipment, the
 * sender and the receiver and posts it with IamportClient.postEscrowLogis.
 *
 * <p>The getters are read by the stand-in {@link com.siot.IamportRestClient.IamportClient}.
 */
public class EscrowLogisData {

    private final EscrowLogisInvoiceData logis;
    private final EscrowLogisPersonData sender;
    private final EscrowLogisPersonData receiver;

    public EscrowLogisData(EscrowLogisInvoiceData logis, EscrowLogisPersonData sender, EscrowLogisPersonData receiver) {
        this.logis = logis;
        this.sender = sender;
        this.receiver = receiver;
    }

    public EscrowLogisInvoiceData getLogis() {
        return logis;
    }

    public EscrowLogisPersonData getSender() {
        return sender;
    }

    public EscrowLogisPersonData getReceiver() {
        return receiver;
    }
}
