/*
 * Serializable holder for the bank code and bank name copied from an Iamport Payment. create fills
 * both through chained with-methods, each of which sets one field and returns the same instance.
 */
package org.dalnovan.core.payment.service.gateway.iamport.domain;

import com.siot.IamportRestClient.response.Payment;

import java.io.Serializable;

public class TransferBank implements Serializable{
	private String bankCode;
	private String bankName;

	public TransferBank withBankCode(String bankCode){
		this.bankCode = bankCode;
		return this;
	}

	public TransferBank withBankName(String bankName){
		this.bankName = bankName;
		return this;
	}

	/**
	 * Copies both values as they are, nulls included; a null payment throws NullPointerException.
	 */
	public static TransferBank create(Payment payment) {
		return new TransferBank()
				.withBankCode(payment.getBankCode())
				.withBankName(payment.getBankName());
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}
}
