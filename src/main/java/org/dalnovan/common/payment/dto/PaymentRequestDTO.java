/*
 * Gathers everything a gateway call needs into one mutable object that is filled through chaining
 * with-methods. The amounts are strings, so no arithmetic or format check happens here. Credits
 * are built through credit(), which both creates a CreditDTO owned by this request and appends it,
 * so a caller can chain credit(type).amount(x).done() and continue on the request. Both the credit
 * list and the additional-field map are handed out live rather than copied.
 */
package org.dalnovan.common.payment.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.payment.PaymentType;

/**
 * What a payment gateway is asked to do: the order, the amounts (as decimal strings), the
 * reference of the earlier transaction, the credits used, and further fields of the gateway.
 */
public class PaymentRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String orderId;

    protected String orderCurrencyCode;

    /**
     * Kept as a string exactly as given, for example "10.00". The same holds for the shipping, tax
     * and transaction totals below, and nothing checks that the parts add up to the transaction
     * total.
     */
    protected String orderSubtotal;

    protected String shippingTotal;

    protected String taxTotal;

    protected String transactionTotal;

    protected String referenceNumber;

    protected String invoice;

    protected String rawResponse;

    protected String workflowName;

    /**
     * The only field here that has a setter but no with-method.
     */
    protected String paymentConfigAlias;

    protected PaymentType paymentType;

    /** The address the order is shipped to. */
    protected AddressDTO<PaymentRequestDTO> shipTo;

    /**
     * The address a shipment is sent from (the sender of an escrow shipment), as a fulfillment
     * gives it. A gateway's own escrow request type keeps its sender address in a field of its own.
     */
    protected io.lanrara.common.address.domain.dto.AddressDTO<?> sendTo;

    /**
     * A HashMap, so a repeated key replaces the earlier value, and one null key as well as null
     * values are accepted.
     */
    protected Map<String, Object> additionalFields = new HashMap<>();

    /**
     * Holds credits in the order credit() was called.
     */
    protected List<CreditDTO<PaymentRequestDTO>> credits = new ArrayList<>();

    public PaymentRequestDTO withOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PaymentRequestDTO withOrderCurrencyCode(String orderCurrencyCode) {
        this.orderCurrencyCode = orderCurrencyCode;
        return this;
    }

    public PaymentRequestDTO withOrderSubtotal(String orderSubtotal) {
        this.orderSubtotal = orderSubtotal;
        return this;
    }

    public PaymentRequestDTO withShippingTotal(String shippingTotal) {
        this.shippingTotal = shippingTotal;
        return this;
    }

    public PaymentRequestDTO withTaxTotal(String taxTotal) {
        this.taxTotal = taxTotal;
        return this;
    }

    public PaymentRequestDTO withTransactionTotal(String transactionTotal) {
        this.transactionTotal = transactionTotal;
        return this;
    }

    public PaymentRequestDTO withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    public PaymentRequestDTO withInvoice(String invoice) {
        this.invoice = invoice;
        return this;
    }

    public PaymentRequestDTO withRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
        return this;
    }

    public PaymentRequestDTO withWorkflowName(String workflowName) {
        this.workflowName = workflowName;
        return this;
    }

    public PaymentRequestDTO withPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    /**
     * Puts into the shared map; calling it twice with the same key keeps only the second value.
     */
    public PaymentRequestDTO withAdditionalField(String key, Object value) {
        additionalFields.put(key, value);
        return this;
    }

    /**
     * Starts a credit of the given type; its done() returns to this request.
     */
    public CreditDTO<PaymentRequestDTO> credit(String creditType) {
        // The credit is listed before it is returned, so values set on it afterwards are seen
        // through getAllCredits.
        CreditDTO<PaymentRequestDTO> credit = new CreditDTO<>(this, creditType);
        credits.add(credit);
        return credit;
    }

    /**
     * Returns the list itself, so additions or removals by a caller change this request.
     */
    public List<CreditDTO<PaymentRequestDTO>> getAllCredits() {
        return credits;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCurrencyCode() {
        return orderCurrencyCode;
    }

    public String getOrderSubtotal() {
        return orderSubtotal;
    }

    public String getShippingTotal() {
        return shippingTotal;
    }

    public String getTaxTotal() {
        return taxTotal;
    }

    public String getTransactionTotal() {
        return transactionTotal;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public String getPaymentConfigAlias() {
        return paymentConfigAlias;
    }

    public void setPaymentConfigAlias(String paymentConfigAlias) {
        this.paymentConfigAlias = paymentConfigAlias;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public AddressDTO<PaymentRequestDTO> getShipTo() {
        return shipTo;
    }

    public void setShipTo(AddressDTO<PaymentRequestDTO> shipTo) {
        this.shipTo = shipTo;
    }

    /**
     * Has no matching getter in this class.
     */
    public void setSendTo(io.lanrara.common.address.domain.dto.AddressDTO<?> sendTo) {
        this.sendTo = sendTo;
    }

    /**
     * Returns the map itself, so changes by a caller change this request.
     */
    public Map<String, Object> getAdditionalFields() {
        return additionalFields;
    }
}
