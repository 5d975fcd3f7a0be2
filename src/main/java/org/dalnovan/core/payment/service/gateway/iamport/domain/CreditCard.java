/*
 * Serializable holder for the card name, card quota and card code copied from an Iamport Payment.
 * create fills it through the chained with-methods, each of which sets one field and returns the
 * same instance.
 */
package org.dalnovan.core.payment.service.gateway.iamport.domain;

import com.siot.IamportRestClient.response.Payment;

import java.io.Serializable;

public class CreditCard implements Serializable{
	private String cardName;
	private int cardQuota;
	private String cardCode;

	public CreditCard withCardName(String cardName){
		this.cardName = cardName;
		return this;
	}

	public CreditCard withCardQuota(int cardQuota){
		this.cardQuota = cardQuota;
		return this;
	}

	public CreditCard withCardCode(String cardCode){
		this.cardCode = cardCode;
		return this;
	}

	/**
	 * Copies the three card values as they are, nulls included; a null payment throws
	 * NullPointerException.
	 */
	public static CreditCard create(Payment payment){
		return new CreditCard()
				.withCardCode(payment.getCardCode())
				.withCardName(payment.getCardName())
				.withCardQuota(payment.getCardQuota());
	}

	public String getCardName() {
		return cardName;
	}

	public int getCardQuota() {
		return cardQuota;
	}

	public String getCardCode() {
		return cardCode;
	}
}
