/*
 * Serializable holder for a password change request: which customer, a message type string and
 * whether two-factor authentication is wanted. The fields are boxed, so any that binding leaves
 * unset stay null.
 */
package org.dalnovan.core.web.controller.account;

import java.io.Serializable;

public class PasswordChangeRequestForm implements Serializable {

	Long customerId;
	String messageType;
	Boolean useTwoFactorAuth;

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public Boolean getUseTwoFactorAuth() {
		return useTwoFactorAuth;
	}

	public void setUseTwoFactorAuth(Boolean useTwoFactorAuth) {
		this.useTwoFactorAuth = useTwoFactorAuth;
	}

}
