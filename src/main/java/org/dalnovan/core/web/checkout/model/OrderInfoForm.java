package org.dalnovan.core.web.checkout.model;

/**
 * The contact information of an order in checkout: the name, and the email address and phone
 * number for the order confirmation.
 */
public class OrderInfoForm extends CheckoutInfoForm {

    /**
     * A plain holder bound from the request; nothing here checks or trims a field, so
     * required-field and format rules have to be applied elsewhere.
     */
    protected String name;

    protected String emailAddress;

    protected String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
