/*
 * Checked exception giving the details of stock that could not be supplied: SKU id, location,
 * fulfillment type, requested and available quantities, and an unavailable flag. Each constructor
 * fills a different subset and leaves the rest null. locationId and fulfillmentType can also be
 * set later through setters that return the same instance.
 */
package io.lanrara.core.inventory.service.exception;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Thrown when a requested quantity of a Sku cannot be fulfilled, either because the available
 * amount is inadequate or because the Sku is otherwise unavailable.
 */
public class InventoryUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    protected Long skuId;
    protected Long locationId;
    protected FulfillmentType fulfillmentType;
    protected Integer quantityRequested;
    protected Integer quantityAvailable;
    protected Boolean unavailable;

    public InventoryUnavailableException(String message) {
        super(message);
    }

    public InventoryUnavailableException(Long skuId, Integer quantityRequested, Integer quantityAvailable) {
        super();
        this.skuId = skuId;
        this.quantityAvailable = quantityAvailable;
        this.quantityRequested = quantityRequested;
    }

    /**
     * Marks the SKU unavailable and fixes quantityAvailable at 0, unlike the Integer overload,
     * which stores the count given.
     */
    public InventoryUnavailableException(Long skuId, Integer quantityRequested, Boolean unavailable) {
        super();
        this.skuId = skuId;
        this.quantityRequested = quantityRequested;
        this.unavailable = unavailable;
        this.quantityAvailable = 0;
    }

    public InventoryUnavailableException(String message, Long skuId, Integer quantityRequested, Integer quantityAvailable) {
        super(message);
        this.skuId = skuId;
        this.quantityAvailable = quantityAvailable;
        this.quantityRequested = quantityRequested;
    }

    /**
     * Leaves quantityAvailable and unavailable null, so callers must null-check those getters.
     */
    public InventoryUnavailableException(String message, Long skuId, Long locationId, FulfillmentType fulfillmentType,
                                         Integer quantityRequested) {
        super(message);
        this.skuId = skuId;
        this.quantityRequested = quantityRequested;
        this.locationId = locationId;
        this.fulfillmentType = fulfillmentType;
    }

    public InventoryUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns this for chaining, e.g. new InventoryUnavailableException(skuId, 5,
     * 2).locationId(id).fulfillmentType(type); with int arguments, 2 picks the Integer overload.
     */
    public InventoryUnavailableException fulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    public InventoryUnavailableException locationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public Long getSkuId() {
        return skuId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public Integer getQuantityRequested() {
        return quantityRequested;
    }

    public Integer getQuantityAvailable() {
        return quantityAvailable;
    }

    /**
     * Null unless the Boolean constructor was used.
     */
    public Boolean getUnavailable() {
        return unavailable;
    }
}
