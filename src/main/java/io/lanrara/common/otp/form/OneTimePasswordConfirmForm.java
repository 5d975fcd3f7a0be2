package io.lanrara.common.otp.form;

import java.io.Serializable;

/**
 * The confirmation of a one-time password: the user, the channel it was sent through (a
 * notification type code), and the code the user entered (form field "otp").
 */
public class OneTimePasswordConfirmForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String username;
    /**
     * A notification type code such as "EMAIL" or "SMS".
     */
    protected String messageType;
    protected String otp;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * getOtp and getOtpCode both return the otp field, so binding the form field "otp" serves
     * both.
     */
    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    /**
     * The code the user entered.
     */
    public String getOtpCode() {
        return otp;
    }
}
