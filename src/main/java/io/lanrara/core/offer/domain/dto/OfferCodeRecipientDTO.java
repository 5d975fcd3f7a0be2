/*
 * Carries the contact details used to send an offer code to one customer. The constructor copies
 * name, email and phone from the Customer. The with-methods overwrite those copies on the same
 * instance and return it, so a caller can replace any detail before checking hasEmailAddress or
 * hasPhoneNumber.
 */
package io.lanrara.core.offer.domain.dto;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

public class OfferCodeRecipientDTO implements Serializable {
    private final Customer customer;
    private String name;
    private String emailAddress;
    private String phoneNumber;

    /**
     * customer must not be null because it is dereferenced at once; the customer reference stays
     * fixed while the copied fields can later be replaced.
     */
    public OfferCodeRecipientDTO(final Customer customer) {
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
     * Only null counts as missing here, so a blank address still returns true; hasPhoneNumber
     * below follows the same rule.
     */
    public boolean hasEmailAddress() {
        return this.emailAddress != null;
    }

    public boolean hasPhoneNumber() {
        return this.phoneNumber != null;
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
