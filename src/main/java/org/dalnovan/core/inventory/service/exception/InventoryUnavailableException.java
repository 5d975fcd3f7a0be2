/*
 * Reports that a SKU's inventory cannot cover a request, with optional details: requested and
 * available quantities, location and fulfillment type. Constructors fill different subsets of
 * these fields, and any field left out stays null. The fluent fulfillmentType and locationId
 * methods and the plain setters let callers add details after construction, so the same instance
 * can be enriched before it is thrown.
 */
package org.dalnovan.core.inventory.service.exception;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Throw when inventory is not available for a particular purpose.
 */
public class InventoryUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    protected Long skuId;
    protected Long locationId;
    protected FulfillmentType fulfillmentType;
    protected Integer quantityRequested;
    protected Integer quantityAvailable;

    public InventoryUnavailableException(String msg) {
        super(msg);
    }

    /**
     * No message is passed to Exception here, so getMessage returns null and callers must read the
     * quantity getters instead.
     */
    public InventoryUnavailableException(Long skuId, Integer quantityRequested, Integer quantityAvailable) {
        this.skuId = skuId;
        this.quantityAvailable = quantityAvailable;
        this.quantityRequested = quantityRequested;
    }

    public InventoryUnavailableException(String msg, Long skuId, Integer quantityRequested, Integer quantityAvailable) {
        super(msg);
        this.skuId = skuId;
        this.quantityAvailable = quantityAvailable;
        this.quantityRequested = quantityRequested;
    }

    /**
     * This constructor leaves quantityAvailable null, since only the requested amount is known.
     */
    public InventoryUnavailableException(String msg, Long skuId, Long locationId, FulfillmentType fulfillmentType, Integer quantityRequested) {
        super(msg);
        this.skuId = skuId;
        this.quantityRequested = quantityRequested;
        this.locationId = locationId;
        this.fulfillmentType = fulfillmentType;
    }

    public InventoryUnavailableException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Returns this so it can be chained at the throw site, for example new
     * InventoryUnavailableException(skuId, 5, 2).locationId(7L).fulfillmentType(type).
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
     * The plain setters modify the exception after construction and return nothing, unlike the
     * fluent methods above.
     */
    public void setSkuId(final Long skuId) {
        this.skuId = skuId;
    }

    public void setLocationId(final Long locationId) {
        this.locationId = locationId;
    }

    public void setFulfillmentType(final FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public void setQuantityRequested(final Integer quantityRequested) {
        this.quantityRequested = quantityRequested;
    }

    public void setQuantityAvailable(final Integer quantityAvailable) {
        this.quantityAvailable = quantityAvailable;
    }
}
