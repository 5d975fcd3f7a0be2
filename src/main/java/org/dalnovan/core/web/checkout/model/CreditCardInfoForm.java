/*
 * Card payment form that adds card details to the order id inherited from CheckoutInfoForm. Each
 * getter and setter pair reads or writes one field with no parsing or checks, so every value, card
 * number and expiry included, stays the string that was set. The fields are protected, so
 * subclasses can reach them directly.
 */
package org.dalnovan.core.web.checkout.model;

public class CreditCardInfoForm extends CheckoutInfoForm {

    /**
     * Version id for this class's serialized form, which CheckoutInfoForm makes Serializable.
     */
    private static final long serialVersionUID = 1L;
    protected String paymentMethod;
    protected String creditCardName;
    protected String creditCardNumber;
    protected String creditCardCvvCode;
    /**
     * Expiry month and year are kept as two separate strings, so any combining or range check
     * happens outside this class.
     */
    protected String creditCardExpMonth;
    protected String creditCardExpYear;
    protected String selectedCreditCardType;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getCreditCardName() {
        return creditCardName;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public String getCreditCardCvvCode() {
        return creditCardCvvCode;
    }

    public String getCreditCardExpMonth() {
        return creditCardExpMonth;
    }

    public String getCreditCardExpYear() {
        return creditCardExpYear;
    }

    public String getSelectedCreditCardType() {
        return selectedCreditCardType;
    }

    public void setPaymentMethod(final String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setCreditCardName(final String creditCardName) {
        this.creditCardName = creditCardName;
    }

    public void setCreditCardNumber(final String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setCreditCardCvvCode(final String creditCardCvvCode) {
        this.creditCardCvvCode = creditCardCvvCode;
    }

    public void setCreditCardExpMonth(final String creditCardExpMonth) {
        this.creditCardExpMonth = creditCardExpMonth;
    }

    public void setCreditCardExpYear(final String creditCardExpYear) {
        this.creditCardExpYear = creditCardExpYear;
    }

    public void setSelectedCreditCardType(final String selectedCreditCardType) {
        this.selectedCreditCardType = selectedCreditCardType;
    }
}
