/*
 * Exposes an account number string, implemented by the customer credit, gift card and mileage
 * forms.
 */
package org.dalnovan.core.web.checkout.model;

public interface CreditPaymentInfoForm {

    public String getAccountNumber();
    
}
