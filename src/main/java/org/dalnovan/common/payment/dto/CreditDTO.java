/*
 * Carries one credit as plain fields, each settable through a setter or through a chaining method
 * named after the field that returns this. The two-argument constructor records the owner and the
 * credit type. The credit() methods of PaymentRequestDTO and PaymentResponseDTO add the new credit
 * to their own list before returning it, so values chained onto it land in the listed instance.
 */
package org.dalnovan.common.payment.dto;

/**
 * A credit used in a payment request or response (its type, account and amount), built fluently; done() returns to the owner that created it.
 */
public class CreditDTO<T> implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    protected T parent;

    protected String creditType;

    protected String accountNumber;

    /**
     * A BigDecimal, so the amount carries no binary floating-point rounding.
     */
    protected java.math.BigDecimal amount;

    protected Long transactionId;

    public CreditDTO() {
    }

    /**
     * Sets only the owner and the type; the account number, amount and transaction id stay null
     * until they are chained or set.
     */
    public CreditDTO(T parent, String creditType) {
        this.parent = parent;
        this.creditType = creditType;
    }

    public T getParent() {
        return parent;
    }

    public void setParent(T parent) {
        this.parent = parent;
    }

    public String getCreditType() {
        return creditType;
    }

    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public java.math.BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(java.math.BigDecimal amount) {
        this.amount = amount;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }

    public CreditDTO<T> accountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        return this;
    }

    public CreditDTO<T> amount(java.math.BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public CreditDTO<T> transactionId(Long transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    /**
     * Returns null for a credit made with the no-argument constructor unless setParent was called.
     */
    public T done() {
        return parent;
    }

}
