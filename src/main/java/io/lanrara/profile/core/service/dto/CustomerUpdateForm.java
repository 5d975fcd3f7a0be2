/*
 * Holds the account details bound from a request and returned in the update result. Every field is
 * set through a plain setter, and nothing here checks or trims the values. The two answer maps
 * start empty and keep insertion order until a setter replaces them. A setter may put in any map,
 * or null.
 */
package io.lanrara.profile.core.service.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form of a customer's account details: the user name (shown, not changed), the customer's
 * details and the answers to the site's agreements (by agreement alias) and to receiving
 * messages (by notification type).
 */
public class CustomerUpdateForm implements Serializable {

    protected String username;
    protected String emailAddress;
    protected String firstName;
    protected String lastName;
    protected String phoneNumber;
    protected String gender;
    /**
     * Kept as free text; no date format is enforced here.
     */
    protected String birthDay;
    /**
     * Keyed by agreement alias. Because it is a LinkedHashMap, the answers iterate in the order
     * they were put.
     */
    protected Map<String, Boolean> agreements = new LinkedHashMap<>();
    /**
     * Follows the same ordered-map rule as agreements. The setter can replace it with null, so
     * readers should not assume a map is present.
     */
    protected Map<String, Boolean> receiveAgreements = new LinkedHashMap<>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public Map<String, Boolean> getAgreements() {
        return agreements;
    }

    public void setAgreements(Map<String, Boolean> agreements) {
        this.agreements = agreements;
    }

    public Map<String, Boolean> getReceiveAgreements() {
        return receiveAgreements;
    }

    public void setReceiveAgreements(Map<String, Boolean> receiveAgreements) {
        this.receiveAgreements = receiveAgreements;
    }
}
