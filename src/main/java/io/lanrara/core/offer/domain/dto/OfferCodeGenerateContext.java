/*
 * Carries the customer and the contact and display details used when an offer code is generated.
 * The constructor seeds name, email and phone from the Customer, and the with methods override
 * them and set the marketing message, alias group and availability window, returning the same
 * instance. Jackson writes the two availability times as year-month-day hour:minute:second text.
 */
package io.lanrara.core.offer.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

public class OfferCodeGenerateContext implements Serializable {
    /**
     * Fixed at construction and must be non-null, because the constructor reads its name and
     * contact fields immediately.
     */
    protected final Customer customer;
    protected String name;
    protected String emailAddress;
    protected String phoneNumber;
    protected String marketingMessage;
    protected String aliasGroup;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime availableAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime availableUntil;

    public OfferCodeGenerateContext(final Customer customer) {
        this.customer = customer;
        // These are copied once; later changes to the Customer are not reflected here.
        this.name = customer.getFullName();
        this.emailAddress = customer.getEmailAddress();
        this.phoneNumber = customer.getPhoneNumber();
    }

    public OfferCodeGenerateContext withName(String name) {
        this.name = name;
        return this;
    }

    public OfferCodeGenerateContext withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public OfferCodeGenerateContext withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public OfferCodeGenerateContext withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public OfferCodeGenerateContext withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public OfferCodeGenerateContext withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public OfferCodeGenerateContext withAliasGroup(String aliasGroup) {
        this.aliasGroup = aliasGroup;
        return this;
    }

    /**
     * Only null counts as absent, so an empty string still reports an email address.
     */
    public boolean hasEmailAddress() {
        return emailAddress != null;
    }

    /**
     * Same null-only check as for email, so a blank phone number counts as present.
     */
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

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public String getAliasGroup() {
        return aliasGroup;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }
}
