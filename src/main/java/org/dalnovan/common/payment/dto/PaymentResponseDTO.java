/*
 * Collects a gateway's answer in one mutable object. Its flags start optimistic: successful, valid
 * and completeCheckoutOnCallback all begin true, and escrow begins false, so a response is treated
 * as successful and valid unless someone sets otherwise. Fields are set either through chaining
 * methods that return this or through plain setters, and the two write the same fields. Credits
 * are built through credit(), which appends a CreditDTO owned by this response to a live list.
 */
package org.dalnovan.common.payment.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;

/**
 * What a payment gateway answered: whether it succeeded and is valid, the amount, the transaction
 * type, references, the raw response and further fields.
 */
public class PaymentResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected PaymentType paymentType;

    protected PaymentGatewayType paymentGatewayType;

    protected PaymentTransactionType paymentTransactionType;

    protected Money amount;

    protected String orderId;

    protected String referenceNumber;

    protected String rawResponse;

    /** The gateway's message about the outcome. */
    protected String message;

    /**
     * Starts true, so a response reports success until successful(false) or setSuccessful(false)
     * is called.
     */
    protected boolean successful = true;

    /**
     * Starts true in the same way as successful and is changed through valid(...) or setValid.
     */
    protected boolean valid = true;

    /**
     * Starts true and has only a plain setter.
     */
    protected boolean completeCheckoutOnCallback = true;

    /**
     * A primitive boolean that starts false.
     */
    protected boolean escrow;

    /**
     * Starts as an empty HashMap, but setResponseMap can replace it with any map, including null.
     */
    protected Map<String, String> responseMap = new HashMap<>();

    /**
     * Holds credits in the order credit() was called.
     */
    protected List<CreditDTO<PaymentResponseDTO>> credits = new ArrayList<>();

    /**
     * Leaves the payment type, gateway type and every other reference field null.
     */
    public PaymentResponseDTO() {
    }

    /**
     * Sets only the two types, which are fixed here because the gateway type has no setter.
     */
    public PaymentResponseDTO(PaymentType paymentType, PaymentGatewayType paymentGatewayType) {
        this.paymentType = paymentType;
        this.paymentGatewayType = paymentGatewayType;
    }

    /**
     * Writes the same field as setSuccessful, but returns this so calls chain.
     */
    public PaymentResponseDTO successful(boolean successful) {
        this.successful = successful;
        return this;
    }

    public PaymentResponseDTO valid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public PaymentResponseDTO amount(Money amount) {
        this.amount = amount;
        return this;
    }

    public PaymentResponseDTO paymentTransactionType(PaymentTransactionType paymentTransactionType) {
        this.paymentTransactionType = paymentTransactionType;
        return this;
    }

    public PaymentResponseDTO orderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    /**
     * Writes the same field as setReferenceNumber, but returns this so calls chain.
     */
    public PaymentResponseDTO withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    public PaymentResponseDTO rawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
        return this;
    }

    /**
     * Starts a credit of the given type; its done() returns to this response.
     */
    public CreditDTO<PaymentResponseDTO> credit(String creditType) {
        // Listed before it is returned, so values chained onto the credit are seen through
        // getAllCredits.
        CreditDTO<PaymentResponseDTO> credit = new CreditDTO<>(this, creditType);
        credits.add(credit);
        return credit;
    }

    /**
     * Returns the list itself, so changes by a caller change this response.
     */
    public List<CreditDTO<PaymentResponseDTO>> getAllCredits() {
        return credits;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public PaymentGatewayType getPaymentGatewayType() {
        return paymentGatewayType;
    }

    public PaymentTransactionType getPaymentTransactionType() {
        return paymentTransactionType;
    }

    public void setPaymentTransactionType(PaymentTransactionType paymentTransactionType) {
        this.paymentTransactionType = paymentTransactionType;
    }

    public Money getAmount() {
        return amount;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    /**
     * Sets the gateway's message about the outcome (the name callers use).
     */
    public void setMesssage(String message) {
        this.message = message;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isCompleteCheckoutOnCallback() {
        return completeCheckoutOnCallback;
    }

    public void setCompleteCheckoutOnCallback(boolean completeCheckoutOnCallback) {
        this.completeCheckoutOnCallback = completeCheckoutOnCallback;
    }

    public boolean isEscrow() {
        return escrow;
    }

    public void setEscrow(boolean escrow) {
        this.escrow = escrow;
    }

    public Map<String, String> getResponseMap() {
        return responseMap;
    }

    /**
     * Replaces the map wholesale. A map obtained earlier from getResponseMap no longer reflects
     * this response, and passing null makes getResponseMap return null.
     */
    public void setResponseMap(Map<String, String> responseMap) {
        this.responseMap = responseMap;
    }
}
