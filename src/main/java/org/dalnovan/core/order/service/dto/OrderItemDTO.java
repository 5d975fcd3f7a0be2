/*
 * Describes one order line for display: identifiers, product and SKU details, unit prices, totals,
 * quantities, and the cancel and return flags. Every with-method overwrites one field and returns
 * the same instance for chaining. No method derives a total from prices or quantities, so callers
 * supply itemTotal, salePriceTotal and retailPriceTotal themselves. The type parameter T appears
 * only in return types and does not constrain any field.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;

/**
 * Only the implicit no-argument constructor exists, so the Money fields start null and both
 * quantities start at zero until set.
 */
@ToString
@Getter
public class OrderItemDTO<T> implements Serializable {

    /**
     * 주문 상품 아이디(식별자)
     */
    protected Long orderItemId;

    /**
     * Holds several IDs for one order item.
     */
    protected Long[] fulfillmentGroupItemId;

    /**
     * 상품 sku ID
     */
    protected Long skuId;

    /**
     * 상품 ID
     */
    protected Long productId;

    /**
     * 상품명
     */
    protected String name;

    /**
     * sku 값
     */
    protected String skuOptionValue;

    /**
     * Model
     */
    protected String model;

    /**
     * UPC
     */
    protected String upc;

    /**
     * 썸네일 이미지 URL
     */
    protected String thumbnail;

    /**
     * 상품 URL
     */
    protected String url;

    /**
     * 상품 정가
     */
    protected Money retailPrice;

    /**
     * 상품 판매가격
     */
    protected Money salePrice;

    /**
     * 적용된 판매가격
     */
    protected Money itemAverage;

    /**
     * 합산된 판매가격
     */
    protected Money itemTotal;

    /**
     * 정가 총 가격
     */
    protected Money retailPriceTotal;

    /**
     * 판매 총 가격
     */
    protected Money salePriceTotal;

    /**
     * 주문 수량
     */
    protected int quantity;

    /**
     * 남은 수량
     */
    protected int remainQuantity;

    /**
     * 취소 가능 여부
     */
    protected boolean cancellable;

    /**
     * 반품 가능 여부
     */
    protected boolean returnable;

    /**
     * Stored as given; nothing here checks it against the quantities or any status.
     */
    public OrderItemDTO<T> withCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public OrderItemDTO<T> withReturnable(boolean returnable) {
        this.returnable = returnable;
        return this;
    }

    public OrderItemDTO<T> withName(String name) {
        this.name = name;
        return this;
    }

    public OrderItemDTO<T> withOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
        return this;
    }

    /**
     * Keeps the array passed in, so later changes to that array show up here.
     */
    public OrderItemDTO<T> withFulfillmentGroupItemId(Long[] fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        return this;
    }

    public OrderItemDTO<T> withProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public OrderItemDTO<T> withSkuId(Long skuId) {
        this.skuId = skuId;
        return this;
    }

    public OrderItemDTO<T> withSkuOptionValue(String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
        return this;
    }

    public OrderItemDTO<T> withModel(String model) {
        this.model = model;
        return this;
    }

    public OrderItemDTO<T> withUpc(String upc) {
        this.upc = upc;
        return this;
    }

    public OrderItemDTO<T> withThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public OrderItemDTO<T> withUrl(String url) {
        this.url = url;
        return this;
    }

    public OrderItemDTO<T> withRetailPrice(Money retailPrice) {
        this.retailPrice = retailPrice;
        return this;
    }

    public OrderItemDTO<T> withSalePrice(Money salePrice) {
        this.salePrice = salePrice;
        return this;
    }

    public OrderItemDTO<T> withItemAverage(Money itemAverage) {
        this.itemAverage = itemAverage;
        return this;
    }

    /**
     * Not derived from itemAverage times quantity; the caller's value is used as given.
     */
    public OrderItemDTO<T> withItemTotal(Money itemTotal) {
        this.itemTotal = itemTotal;
        return this;
    }

    /**
     * Overwrites rather than adds; code that merges two lines must sum the old and new values
     * itself before calling this.
     */
    public OrderItemDTO<T> withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    /**
     * Kept apart from quantity, with no check that it stays at or below it.
     */
    public OrderItemDTO<T> withRemainQuantity(int remainQuantity) {
        this.remainQuantity = remainQuantity;
        return this;
    }

    /**
     * Set directly by the caller; any group-level sum reads whatever value is here when the item
     * is added.
     */
    public OrderItemDTO<T> withRetailPriceTotal(Money retailPriceTotal) {
        this.retailPriceTotal = retailPriceTotal;
        return this;
    }

    public OrderItemDTO<T> withSalePriceTotal(Money salePriceTotal) {
        this.salePriceTotal = salePriceTotal;
        return this;

    }

}
