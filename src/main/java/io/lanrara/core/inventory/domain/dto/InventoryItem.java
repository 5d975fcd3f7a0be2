/*
 * Describes one inventory line as a nested builder attached to a parent object of type T. The line
 * covers sku, quantity, location, fulfillment details, reservation, pickup location and order.
 * Each setter-style method assigns one field and returns this item, and done() hands back the
 * parent so the caller can keep configuring it.
 */
package io.lanrara.core.inventory.domain.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.core.order.service.type.FulfillmentType;

@ToString
public class InventoryItem<T> {
    /**
     * The parent returned by done(); it is excluded from JSON output and from the generated
     * toString.
     */
    @JsonIgnore
    @Getter
    @ToString.Exclude
    private T dto;
    @Getter
    private Long skuId;
    /**
     * Primitive, so it reads 0 until quantity(...) is called, while the Long fields read null.
     */
    @Getter
    private int quantity;
    @Getter
    private Long locationId;
    @Getter
    private FulfillmentType fulfillmentType;
    @Getter
    private Long fulfillmentGroupItemId;
    @Getter
    private Long inventoryReserveId;
    @Getter
    private Long pickupLocationId;
    @Getter
    private Long orderId;

    public InventoryItem(T dto){
        this.dto = dto;
    }

    public InventoryItem<T> orderId(Long orderId){
        this.orderId = orderId;
        return this;
    }
    /**
     * Returns the raw InventoryItem type, so done() called on this result is typed as Object; only
     * orderId keeps the type parameter T.
     */
    public InventoryItem skuId(Long skuId){
        this.skuId = skuId;
        return this;
    }
    public InventoryItem quantity(int quantity){
        this.quantity = quantity;
        return this;
    }
    public InventoryItem locationId(Long locationId){
        this.locationId = locationId;
        return this;
    }
    public InventoryItem fulfillmentGroupItemId(Long fulfillmentGroupItemId){
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        return this;
    }
    public InventoryItem inventoryReserveId(Long inventoryReserveId){
        this.inventoryReserveId = inventoryReserveId;
        return this;
    }
    public InventoryItem fulfillmentType(FulfillmentType fulfillmentType){
        this.fulfillmentType = fulfillmentType;
        return this;
    }
    public InventoryItem pickupLocationId(Long pickupLocationId){
        this.pickupLocationId = pickupLocationId;
        return this;
    }
    public T done(){
        return dto;
    }
}
