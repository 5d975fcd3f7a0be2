package io.lanrara.profile.core.service.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account part of the checkout's orderer form, for a guest who asks to become a member while
 * ordering: the contact details and the answers to the site's agreements (by agreement alias)
 * and to receiving messages (by notification type).
 */
public class CreateAccountForm implements Serializable {

    protected String emailAddress;
    protected String phoneNumber;
    protected String birthDay;
    /**
     * The maps start as empty LinkedHashMaps, so bound answers keep their posted order and the
     * getters return null only after a setter is given null.
     */
    protected Map<String, Boolean> agreements = new LinkedHashMap<>();
    protected Map<String, Boolean> receiveAgreements = new LinkedHashMap<>();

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
