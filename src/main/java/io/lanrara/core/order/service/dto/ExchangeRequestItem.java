/*
 * Serializable pair of a fulfillment group item id and a requested quantity, both boxed and so
 * nullable; ExchangeItemWrapper holds a list of these.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

public class ExchangeRequestItem implements Serializable {
	protected Long fulfillmentGroupItemId;
	protected Integer quantity;

	public Long getFulfillmentGroupItemId() {
		return this.fulfillmentGroupItemId;
	}

	public Integer getQuantity() {
		return this.quantity;
	}

	public void setFulfillmentGroupItemId(final Long fulfillmentGroupItemId) {
		this.fulfillmentGroupItemId = fulfillmentGroupItemId;
	}

	public void setQuantity(final Integer quantity) {
		this.quantity = quantity;
	}
}
