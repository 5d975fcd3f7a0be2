/*
 * Exposes a payment amount string, implemented by the customer credit and mileage forms.
 */
package org.dalnovan.core.web.checkout.model;

public interface CreditAmountPaymentInfoForm {

    public String getAmount();
    
}
