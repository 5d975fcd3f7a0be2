/*
 * Order-line view of an item that adds price totals on top of the inherited item fields, and sets
 * its item type to ORDER_ITEM on construction. Unit prices, item total and quantity are the
 * inputs. adjustPrices derives itemAverage, retailPriceTotal and salePriceTotal from them, and
 * both the six-argument withPrices and addQuantity call it.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.core.order.service.type.ItemType;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;

@ToString @Getter
public class OrderItemDTO extends ItemDTO<OrderItemDTO> {

	protected Long orderItemId;
	protected Money retailPriceTotal;
	protected Money salePriceTotal;
	protected Money itemAverage;
	protected Money itemTotal;
	protected Money remainItemTotal;
	protected Integer remainQuantity;

	protected DynamicSkuPrices dynamicSkuPrices;

	public OrderItemDTO(Long orderItemId, Long fulfillmentGroupItemId){
		this.orderItemId = orderItemId;
		this.fulfillmentGroupItemId = fulfillmentGroupItemId;
		this.itemType = ItemType.ORDER_ITEM;
	}

	@Override
	public OrderItemDTO withPrices(Money retailPrice, Money salePrice) {
		this.retailPrice = retailPrice;
		this.salePrice = salePrice;
		return this;
	}

	public OrderItemDTO withPrices(Money retailPrice, Money salePrice, Money itemTotal, int quantity, Money remainItemTotal, int remainQuantity) {
		this.retailPrice = retailPrice;
		this.salePrice = salePrice;
		this.itemTotal = itemTotal;
		this.quantity = quantity;
		this.remainItemTotal = remainItemTotal;
		this.remainQuantity = remainQuantity;
		adjustPrices();
		return this;
	}

	/**
	 * Needs itemTotal, retailPrice and salePrice set, and the two-argument withPrices does not set
	 * itemTotal. With itemTotal 30, quantity 3 and retailPrice 12, itemAverage is 10 and
	 * retailPriceTotal is 36.
	 */
	public OrderItemDTO adjustPrices(){
		BigDecimal quantity = new BigDecimal(this.quantity);
		itemAverage = itemTotal.divide(quantity);
		retailPriceTotal = retailPrice.multiply(quantity);
		salePriceTotal = salePrice.multiply(quantity);
		return this;
	}

	public OrderItemDTO addQuantity(int quantity) {
		// itemTotal is left as it was, so the average falls: the same 30 over a quantity of 4
		// becomes 7.5.
		this.quantity += quantity;
		adjustPrices();
		return this;
	}

	public OrderItemDTO withDynamicSkuPrices(DynamicSkuPrices dynamicSkuPrices) {
		this.dynamicSkuPrices = dynamicSkuPrices;
		return this;
	}
}
