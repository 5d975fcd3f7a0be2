package io.lanrara.common.otp.form;

import java.io.Serializable;

/**
 * A request for a one-time password: the user, the channel to send it through (given as
 * notificationType and as messageType, a notification type code), and the address to send it to.
 */
public class OneTimePasswordRequestForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String username;
    /**
     * notificationType and messageType are separate fields, and setting one leaves the other
     * unchanged.
     */
    protected String notificationType;
    protected String messageType;
    /**
     * The address to send the code to, for the channel named above.
     */
    protected String target;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
