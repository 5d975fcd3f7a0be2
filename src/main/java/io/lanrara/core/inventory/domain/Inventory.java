/*
 * Declares the persisted stock record that ties a Sku to a Location. It holds an on-hand quantity
 * and a restricted quantity, and exposes orderable and reserved counts that have no setters. It
 * also carries the reserve and fulfill records attached to that stock. Stock is changed either by
 * an operation type through changeQuantity, which can throw InventoryUnavailableException, or by
 * addQuantity.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.type.OperationType;
import io.lanrara.core.location.domain.Location;

import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;

public interface Inventory extends EssentialEntity, SoftDelete {

    /**
     * Cache region names for inventory entities; InventoryAlarmImpl also caches its rows under
     * CACHE_REGION_NAME.
     */
    String CACHE_REGION_NAME = "blInventoryElements";
    String CACHE_QUERY_REGION_NAME = "blInventoryQueryElements";

    @Override
    Long getId();

    void setId(final Long id);

    Integer getQuantity();

    void setQuantity(final Integer quantity);

    Integer getRestrictQuantity();

    void setRestrictQuantity(final Integer restrictQuantity);

    Integer getOrderableQuantity();

    Integer getReservedQuantity();

    Sku getSku();

    void setSku(final Sku sku);

    Location getLocation();

    void setLocation(final Location location);

    List<InventoryReserve> getInventoryReserves();

    void setInventoryReserves(final List<InventoryReserve> reserves);

    List<InventoryFulfill> getInventoryFulfills();

    void setInventoryFulfills(final List<InventoryFulfill> fulfills);

    /**
     * Returns an Integer and declares the checked exception, so callers must handle a rejected
     * change.
     */
    Integer changeQuantity(OperationType type, int quantity) throws InventoryUnavailableException;

    void addQuantity(int quantity);
}
