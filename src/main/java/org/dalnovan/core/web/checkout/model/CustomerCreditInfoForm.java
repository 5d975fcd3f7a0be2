/*
 * Order form with an account number and an amount, both strings. It implements both payment
 * interfaces, so callers can read either value without knowing the concrete class.
 */
package org.dalnovan.core.web.checkout.model;

public class CustomerCreditInfoForm extends CheckoutInfoForm implements CreditPaymentInfoForm, CreditAmountPaymentInfoForm {

    protected String accountNumber;
    protected String amount;


    @Override
    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public String getAmount() {
        return amount;
    }

    public void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAmount(final String amount) {
        this.amount = amount;
    }
}
