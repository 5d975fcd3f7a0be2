package io.lanrara.profile.core.service.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sign-up form: the account (user name, password), the customer's details, the identity
 * verification codes, the answers to the site's agreements (by agreement alias) and to receiving
 * messages (by notification type), and where to go after signing up. When no user name is
 * given, the email address is the user name.
 */
public class CustomerRegisterForm implements Serializable {

    protected String username;
    protected String password;
    protected String passwordConfirm;
    protected String emailAddress;
    protected String firstName;
    protected String lastName;
    protected String phoneNumber;
    protected String gender;
    protected String birthDay;
    protected String externalId;
    protected String redirectUrl;

    /**
     * Identity verification codes by code type (e.g. the verified person's code from a
     * verification agency).
     */
    protected Map<String, String> personalCodes = new LinkedHashMap<>();

    /**
     * Whether the customer agrees, by the alias of each of the site's agreements.
     */
    protected Map<String, Boolean> agreements = new LinkedHashMap<>();

    /**
     * Whether the customer agrees to receive messages, by notification type (EMAIL, SMS).
     */
    protected Map<String, Boolean> receiveAgreements = new LinkedHashMap<>();

    public void addPersonalCode(String codeType, String value) {
        // setPersonalCodes may have put null, so a fresh map is started before adding. A code type
        // given twice keeps only its last value, in its first position.
        if (personalCodes == null) {
            personalCodes = new LinkedHashMap<>();
        }
        personalCodes.put(codeType, value);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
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

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public Map<String, String> getPersonalCodes() {
        return personalCodes;
    }

    /**
     * Replaces the map rather than merging it. After a null, getPersonalCodes returns null until
     * addPersonalCode starts a new map.
     */
    public void setPersonalCodes(Map<String, String> personalCodes) {
        this.personalCodes = personalCodes;
    }

    public Map<String, Boolean> getAgreements() {
        return agreements;
    }

    /**
     * Stores the given map itself, so later changes by the caller show in the form. A null here
     * prints as "null" in toString.
     */
    public void setAgreements(Map<String, Boolean> agreements) {
        this.agreements = agreements;
    }

    public Map<String, Boolean> getReceiveAgreements() {
        return receiveAgreements;
    }

    public void setReceiveAgreements(Map<String, Boolean> receiveAgreements) {
        this.receiveAgreements = receiveAgreements;
    }

    /**
     * The form for the log: the passwords and the identity verification codes are left out.
     */
    @Override
    public String toString() {
        // Only the keys of the identity verification codes and no passwords reach this text. A
        // field added to the form stays out of the log unless it is added here. A null map prints
        // as "null".
        return "CustomerRegisterForm{username=" + username
                + ", emailAddress=" + emailAddress
                + ", firstName=" + firstName
                + ", lastName=" + lastName
                + ", phoneNumber=" + phoneNumber
                + ", gender=" + gender
                + ", birthDay=" + birthDay
                + ", externalId=" + externalId
                + ", personalCodeTypes=" + (personalCodes == null ? null : personalCodes.keySet())
                + ", agreements=" + agreements
                + ", receiveAgreements=" + receiveAgreements
                + ", redirectUrl=" + redirectUrl + '}';
    }
}
