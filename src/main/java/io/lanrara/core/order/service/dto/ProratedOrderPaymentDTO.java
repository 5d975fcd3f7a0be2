/*
 * Holds one order payment and its share of a proration: id, payment type and amount come from the
 * constructor, while proportion, prorated shipping cost, prorated item amount and accumulated item
 * total are filled in later through the with chain or the setters. Nothing here computes those
 * shares; they are stored as given. The static toJson and fromJson convert to and from a JSON
 * string with Gson, passing null through as null.
 */
package io.lanrara.core.order.service.dto;

import com.google.gson.Gson;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;

/**
 * Java serialization of this object succeeds only if the Money and PaymentType values it holds are
 * serializable too.
 */
public class ProratedOrderPaymentDTO implements Serializable {

	protected Long orderPaymentId;
	protected PaymentType paymentType;
	protected Money amount;
	protected Double proportion;
	protected Money proratedShippingCost;
	protected Money proratedItemAmount;
	protected Money accumulatedItemTotalAmount;

	/**
	 * There is no no-argument constructor, so Gson in fromJson builds instances without running
	 * this one and takes every field from the JSON.
	 */
	public ProratedOrderPaymentDTO(Long orderPaymentId, PaymentType paymentType, Money amount) {
		this.orderPaymentId = orderPaymentId;
		this.paymentType = paymentType;
		this.amount = amount;
	}

	public ProratedOrderPaymentDTO withProportion(Double proportion) {
		this.proportion = proportion;
		return this;
	}

	public ProratedOrderPaymentDTO withProratedShippingCost(Money proratedShippingCost) {
		this.proratedShippingCost = proratedShippingCost;
		return this;
	}

	public ProratedOrderPaymentDTO withProratedItemAmount(Money proratedItemAmount) {
		this.proratedItemAmount = proratedItemAmount;
		return this;
	}

	public ProratedOrderPaymentDTO withAccumulatedItemTotalAmount(Money accumulatedItemTotalAmount) {
		this.accumulatedItemTotalAmount = accumulatedItemTotalAmount;
		return this;
	}

	public static String toJson(ProratedOrderPaymentDTO dto) {
		// The null check returns null instead of the string "null" that Gson would produce; a new
		// Gson instance is made on every call.
		return dto == null ? null : new Gson().toJson(dto);
	}

	public static ProratedOrderPaymentDTO fromJson(String json) {
		// Null input gives null, and malformed JSON makes Gson throw JsonSyntaxException.
		return json == null ? null : new Gson().fromJson(json, ProratedOrderPaymentDTO.class);
	}

	public Long getOrderPaymentId() {
		return orderPaymentId;
	}

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public Money getAmount() {
		return amount;
	}

	public Double getProportion() {
		return proportion;
	}

	public Money getProratedShippingCost() {
		return proratedShippingCost;
	}

	public Money getProratedItemAmount() {
		return proratedItemAmount;
	}

	public Money getAccumulatedItemTotalAmount() {
		return accumulatedItemTotalAmount;
	}

	public void setOrderPaymentId(final Long orderPaymentId) {
		this.orderPaymentId = orderPaymentId;
	}

	public void setPaymentType(final PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public void setAmount(final Money amount) {
		this.amount = amount;
	}

	public void setProportion(final Double proportion) {
		this.proportion = proportion;
	}

	public void setProratedShippingCost(final Money proratedShippingCost) {
		this.proratedShippingCost = proratedShippingCost;
	}

	public void setProratedItemAmount(final Money proratedItemAmount) {
		this.proratedItemAmount = proratedItemAmount;
	}

	public void setAccumulatedItemTotalAmount(final Money accumulatedItemTotalAmount) {
		this.accumulatedItemTotalAmount = accumulatedItemTotalAmount;
	}
}
