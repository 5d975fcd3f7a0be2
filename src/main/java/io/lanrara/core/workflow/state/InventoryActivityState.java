/*
 * Carries cart inventory data through a workflow stage: a cart form, a fulfillment type, a
 * location id and per-Sku inventory requests. request(...) copies the type and location from the
 * form only where they are still null. Values set beforehand therefore win, while
 * fulfillmentType(...) or locationId(...) called afterwards overwrite the copied ones.
 */
package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;

public class InventoryActivityState<T> extends AbstractActivityState<T> implements ActivityState<T> {

    protected CartOperationForm request;
    protected FulfillmentType fulfillmentType;
    protected Long locationId;
    protected Map<Sku, RequestInventoryDTO> inventories = new HashMap<>();

    public InventoryActivityState(final String stage, final T entity) {
        super(stage, entity);
    }

    /**
     * Prefers the field and falls back to the form. If the field is null and the form's type is X,
     * it returns X. If the field and the form are both null, it returns null.
     */
    public FulfillmentType getFulfillmentType() {
        if (this.fulfillmentType != null) {
            return this.fulfillmentType;
        }
        return request != null ? request.getFulfillmentType() : null;
    }

    /**
     * A null form throws NullPointerException unless the fulfillment type and location id are both
     * already set, because only then are the form's getters skipped.
     */
    public InventoryActivityState<T> request(final CartOperationForm request) {
        this.request = request;
        if (fulfillmentType == null) {
            this.fulfillmentType = request.getFulfillmentType();
        }
        if (locationId == null) {
            this.locationId = request.getLocationId();
        }
        return this;
    }

    public InventoryActivityState<T> inventories(final Map<Sku, RequestInventoryDTO> inventories) {
        this.inventories = inventories;
        return this;
    }

    /**
     * Recreates the map if it was set to null. As with HashMap generally, an equal Sku replaces
     * the earlier entry.
     */
    public InventoryActivityState<T> inventory(final Sku sku, final RequestInventoryDTO requestInventoryDTO) {
        if (this.inventories == null) {
            this.inventories = new HashMap<>();
        }
        this.inventories.put(
                sku,
                requestInventoryDTO
        );
        return this;
    }

    public InventoryActivityState<T> fulfillmentType(final FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    public InventoryActivityState<T> locationId(final Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public CartOperationForm getRequest() {
        return request;
    }

    public Long getLocationId() {
        return locationId;
    }
    public Map<Sku, RequestInventoryDTO> getInventories() {
        return inventories;
    }

    /**
     * Unlike request(...), this leaves the fulfillment type and location untouched.
     * getFulfillmentType still reads this form whenever its own field is null.
     */
    public void setRequest(final CartOperationForm request) {
        this.request = request;
    }

    public void setFulfillmentType(final FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public void setLocationId(final Long locationId) {
        this.locationId = locationId;
    }

    public void setInventories(final Map<Sku, RequestInventoryDTO> inventories) {
        this.inventories = inventories;
    }
}
