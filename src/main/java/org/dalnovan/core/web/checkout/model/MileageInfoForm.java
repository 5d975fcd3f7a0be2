/*
 * Order form with the same string account number and amount as CustomerCreditInfoForm, exposed
 * through the same two payment interfaces.
 */
package org.dalnovan.core.web.checkout.model;

public class MileageInfoForm extends CheckoutInfoForm implements CreditPaymentInfoForm, CreditAmountPaymentInfoForm{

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
