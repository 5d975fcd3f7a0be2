/*
 * Order form with an account number and an email address. It implements only
 * CreditPaymentInfoForm, so unlike the customer credit and mileage forms it carries no amount and
 * cannot be passed where a CreditAmountPaymentInfoForm is needed.
 */
package org.dalnovan.core.web.checkout.model;

public class GiftCardInfoForm extends CheckoutInfoForm implements CreditPaymentInfoForm{

    protected String accountNumber;
    protected String giftCardEmailAddress;


    @Override
    public String getAccountNumber() {
        return accountNumber;
    }

    public String getGiftCardEmailAddress() {
        return giftCardEmailAddress;
    }

    public void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setGiftCardEmailAddress(final String giftCardEmailAddress) {
        this.giftCardEmailAddress = giftCardEmailAddress;
    }
}
