/*
 * Copies a customer entity into plain fields so it can be serialized and read without the entity.
 * The copying constructor reads each scalar field once. It puts the ranks, segments and attribute
 * values into collections of its own, so later changes to the entity's collections do not show
 * here. The with methods replace contact details after the copy and return this for chaining. The
 * no-argument constructor leaves every field at its default.
 */
package io.lanrara.profile.core.service.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerAttribute;

/**
 * A detached copy of a customer's profile for pages, notifications and webhook payloads: who the
 * customer is, how to reach them, and their ranks, segments and additional attributes.
 */
public class CustomerDTO implements Serializable {

    protected Long id;
    protected String username;
    protected String firstName;
    protected String lastName;
    protected String fullName;
    protected String emailAddress;
    protected String phoneNumber;
    protected String gender;
    protected String birthDay;
    protected boolean receiveEmail;
    protected boolean receiveSms;
    protected boolean registered;
    protected boolean anonymous;
    protected boolean active;
    protected Long siteDiscriminator;
    /**
     * The collections start empty, so a customer without ranks, segments or attributes yields
     * empty rather than null collections.
     */
    protected Set<String> customerRanks = new HashSet<>();
    protected Set<String> customerSegments = new HashSet<>();
    /**
     * Attribute values as plain strings, under the same keys as the customer's attribute map.
     */
    protected Map<String, String> attributes = new HashMap<>();

    public CustomerDTO() {
    }

    /**
     * A null customer is not handled: the first getter call throws NullPointerException.
     */
    public CustomerDTO(Customer customer) {
        this.id = customer.getId();
        this.username = customer.getUsername();
        this.firstName = customer.getFirstName();
        this.lastName = customer.getLastName();
        // The full name is taken as the entity computes it; withFullName can replace it
        // afterwards.
        this.fullName = customer.getFullName();
        this.emailAddress = customer.getEmailAddress();
        this.phoneNumber = customer.getPhoneNumber();
        this.gender = customer.getGender();
        this.birthDay = customer.getBirthDay();
        this.receiveEmail = customer.isReceiveEmail();
        this.receiveSms = customer.isReceiveSms();
        this.registered = customer.isRegistered();
        this.anonymous = customer.isAnonymous();
        this.active = customer.isActive();
        this.siteDiscriminator = customer.getSiteDiscriminator();
        // A null collection on the entity is skipped, leaving the empty default in place.
        if (customer.getCustomerRanks() != null) {
            this.customerRanks.addAll(customer.getCustomerRanks());
        }
        if (customer.getCustomerSegments() != null) {
            this.customerSegments.addAll(customer.getCustomerSegments());
        }
        if (customer.getCustomerAttributes() != null) {
            for (Map.Entry<String, CustomerAttribute> entry : customer.getCustomerAttributes().entrySet()) {
                // Only each attribute's value is kept. An entry whose attribute is null is stored
                // with a null value, so its key still appears.
                this.attributes.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().getValue());
            }
        }
    }

    /**
     * Sets the name shown for the customer, e.g. the orderer's name for a guest.
     */
    public CustomerDTO withFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    /**
     * Replaces the phone number copied from the customer and returns this for chaining.
     */
    public CustomerDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Replaces the email address copied from the customer and returns this for chaining.
     */
    public CustomerDTO withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public Long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public boolean isReceiveEmail() {
        return receiveEmail;
    }

    public boolean isReceiveSms() {
        return receiveSms;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isActive() {
        return active;
    }

    public Set<String> getCustomerRanks() {
        return customerRanks;
    }

    public Set<String> getCustomerSegments() {
        return customerSegments;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Id of the customer's site.
     */
    public Long getSiteDiscriminator() {
        return siteDiscriminator;
    }
}
