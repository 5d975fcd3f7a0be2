/*
 * Collects filters for an inventory lookup: lists of product ids, sku ids, location ids and
 * fulfillment types, plus an optional quantity, limit, offset, lastId and two flags. Lombok
 * supplies a builder, constructors, getters and setters. The adder methods append one value to a
 * list and return this for chaining.
 */
package io.lanrara.core.inventory.domain.dto;

import io.lanrara.core.location.domain.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
public class InventoryQueryDTO implements Serializable {
    /**
     * When the object is built through the builder, each list starts empty and both flags start
     * false unless the builder sets them.
     */
    @Builder.Default
            List<Long> productIds = new ArrayList<>();

    @Builder.Default
            List<Long> skuIds = new ArrayList<>();

    @Builder.Default
            List<Long> locationIds = new ArrayList<>();

    @Builder.Default
            List<FulfillmentType> fulfillmentTypes = new ArrayList<>();
    Integer quantity;
    Integer limit;
    Integer offset;
    Long lastId;
    @Builder.Default
            boolean cacheable = false;
    @Builder.Default
            boolean sumQuantity = false;

    /**
     * Creates the list first if it is null, as a setter or the all-args constructor can leave it.
     * Values are appended, so duplicates are kept.
     */
    public InventoryQueryDTO productId(Long productId){
        if(productIds==null) productIds = new ArrayList<>();
        productIds.add(productId);
        return this;
    }
    public InventoryQueryDTO skuId(Long skuId){
        if(skuIds==null) skuIds = new ArrayList<>();
        skuIds.add(skuId);
        return this;
    }
    public InventoryQueryDTO locationId(Long locationId){
        if(locationIds==null) locationIds = new ArrayList<>();
        locationIds.add(locationId);
        return this;
    }
    public InventoryQueryDTO fulfillmentType(FulfillmentType fulfillmentType){
        if(fulfillmentTypes==null) fulfillmentTypes = new ArrayList<>();
        fulfillmentTypes.add(fulfillmentType);
        return this;
    }
    /**
     * Delegates with the sku's id; a null sku throws NullPointerException.
     */
    public InventoryQueryDTO skuId(Sku sku){
        return skuId(sku.getId());
    }
    public InventoryQueryDTO locationId(Location location){
        return locationId(location.getId());
    }
}
