/*
 * Names one fulfillment group item and a quantity for a fulfillment request, optionally with a
 * unit price and a total amount. The item can be given either by id or as the loaded
 * FulfillmentGroupItem. Each constructor sets one of the two and leaves the other null, and
 * neither one is filled in from the other. With-methods and setters change the fields in place.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public class FulfillmentItemForm implements Serializable {

    protected Long fulfillmentGroupItemId;
    protected Integer quantity;
    protected Money unitPrice;
    protected Money totalItemAmount;

    /**
     * Jackson writes this entity only as the value of its id property instead of nesting the whole
     * object.
     */
    @JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
    @JsonIdentityReference(alwaysAsId = true)
    protected FulfillmentGroupItem fulfillmentGroupItem;

    public FulfillmentItemForm() {

    }

    /**
     * Leaves fulfillmentGroupItem, unitPrice and totalItemAmount null.
     */
    public FulfillmentItemForm(Long fulfillmentGroupItemId, Integer quantity) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.quantity = quantity;
    }

    /**
     * Leaves fulfillmentGroupItemId null even though the entity has an id, so when this
     * constructor was used the id must be read from the entity.
     */
    public FulfillmentItemForm(FulfillmentGroupItem fulfillmentGroupItem, Integer quantity) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
        this.quantity = quantity;
    }

    public FulfillmentItemForm withFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
        return this;
    }

    public FulfillmentItemForm withUnitPrice(Money unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public FulfillmentItemForm withTotalItemAmount(Money totalItemAmount) {
        this.totalItemAmount = totalItemAmount;
        return this;
    }

    @Override
    public String toString() {
        // Prints the entity's id rather than the entity itself, and null when no entity is set.
        return new ToStringBuilder(this)
                .append("fulfillmentGroupItemId", fulfillmentGroupItemId)
                .append("quantity", quantity)
                .append("unitPrice", unitPrice)
                .append("totalItemAmount", totalItemAmount)
                .append("fulfillmentGroupItem", fulfillmentGroupItem != null ? fulfillmentGroupItem.getId() : null)
                .toString();
    }

    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Money getUnitPrice() {
        return unitPrice;
    }

    public Money getTotalItemAmount() {
        return totalItemAmount;
    }

    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return fulfillmentGroupItem;
    }

    public void setFulfillmentGroupItemId(final Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    public void setUnitPrice(final Money unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setTotalItemAmount(final Money totalItemAmount) {
        this.totalItemAmount = totalItemAmount;
    }

    public void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }
}
