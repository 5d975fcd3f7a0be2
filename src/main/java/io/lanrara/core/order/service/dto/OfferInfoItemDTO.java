/*
 * Identifies an order item that an offer touched by id, name and SKU option value, all fixed at
 * construction. Identity is the order item id alone, so copies of one item collapse in hash-based
 * collections even when their names differ.
 */
package io.lanrara.core.order.service.dto;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class OfferInfoItemDTO implements Serializable {

    protected Long orderItemId;
    protected String orderItemName;
    protected String skuOptionValue;

    public OfferInfoItemDTO(Long orderItemId, String orderItemName, String skuOptionValue){
        this.orderItemId = orderItemId;
        this.orderItemName = orderItemName;
        this.skuOptionValue = skuOptionValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OfferInfoItemDTO)) return false;
        OfferInfoItemDTO that = (OfferInfoItemDTO) o;
        // The name and the SKU option are ignored here, and a null id equals only another null id.
        return Objects.equals(getOrderItemId(), that.getOrderItemId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOrderItemId());
    }

    @Override
    public String toString() {
        // Guava's helper renders the class name followed by the three named fields in braces.
        return MoreObjects.toStringHelper(this)
                .add("orderItemId", orderItemId)
                .add("orderItemName", orderItemName)
                .add("skuOptionValue", skuOptionValue)
                .toString();
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public String getOrderItemName() {
        return orderItemName;
    }

    public String getSkuOptionValue() {
        return skuOptionValue;
    }
}
