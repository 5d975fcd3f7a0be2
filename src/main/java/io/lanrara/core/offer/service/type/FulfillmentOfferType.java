/*
 * Defines the three fulfillment offer kinds, checkout, return and exchange, ordered 100 to 300.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

public class FulfillmentOfferType extends EnumType<FulfillmentOfferType> {

	@Override
	protected String getPrefix() {
		// Returned for the base class; each constant's message key holds only the suffix after it.
		return "global.type.fulfillment.offer.type.";
	}

	public static final FulfillmentOfferType CHECKOUT = new FulfillmentOfferType(100, "CHECKOUT", "Checkout", "무료 배송", "checkout");
	public static final FulfillmentOfferType RETURN = new FulfillmentOfferType(200, "RETURN", "Return", "무료 반품", "return");
	public static final FulfillmentOfferType EXCHANGE = new FulfillmentOfferType(300, "EXCHANGE", "Exchange", "무료 교환", "exchange");

	public FulfillmentOfferType(int order, String type, String friendly, String description, String messageKey) {
		super(order, type, friendly, description, messageKey);
	}
}
