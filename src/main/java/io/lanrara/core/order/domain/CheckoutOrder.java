/*
 * Contract for a placed order created through checkout. It adds how the checkout was created, a
 * raw checkout-parameters string and a first-buy classification.
 */
package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.CheckoutCreateType;
import io.lanrara.core.order.service.type.FirstBuyType;

public interface CheckoutOrder extends PlacedOrder {

	public CheckoutCreateType getCheckoutCreatedType();
	public void setCheckoutCreatedType(CheckoutCreateType checkoutCreatedType);

	
	public String getCheckoutParameters();
	public void setCheckoutParameters(String checkoutParameters);

	public FirstBuyType getFirstBuyType();
	public void setFirstBuyType(FirstBuyType firstBuyType);
}
