/*
 * Holds the contact details used to reach a customer, seeded from the customer at construction and
 * overridable per field through chained with-methods.
 */
package org.dalnovan.core.offer.domain.dto;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

public class OfferCodeRecipientDTO implements Serializable {

    private final Customer customer;
    private String name;
    private String emailAddress;
    private String phoneNumber;

    /**
     * Customer must be non-null; its name, email and phone are copied once, so later customer
     * changes are not reflected here.
     */
    public OfferCodeRecipientDTO(Customer customer) {
        this.customer = customer;
        this.name = customer.getFullName();
        this.emailAddress = customer.getEmailAddress();
        this.phoneNumber = customer.getPhoneNumber();
    }

    public OfferCodeRecipientDTO withName(String name) {
        this.name = name;
        return this;
    }

    public OfferCodeRecipientDTO withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public OfferCodeRecipientDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Only checks for null; an empty string counts as present, and withEmailAddress(null) makes
     * this false.
     */
    public boolean hasEmailAddress() {
        return emailAddress != null;
    }

    public boolean hasPhoneNumber() {
        return phoneNumber != null;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
