/*
 * Declares one line of a stock transfer: the SKU moved, its quantity, the transfer it belongs to
 * and a status of its own. Items are Serializable and can be copied onto a fulfillment transfer
 * with clone.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.order.domain.FulfillmentTransfer;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Sku;

/**
 * 재고 이동 품목
 */
public interface InventoryTransferItem extends Serializable {

    Long getId();

    void setId(Long id);

    Sku getSku();

    void setSku(Sku sku);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    InventoryTransfer getInventoryTransfer();

    void setInventoryTransfer(InventoryTransfer inventoryTransfer);

    InventoryTransferStatusType getInventoryTransferStatusType();

    void setInventoryTransferStatusType(InventoryTransferStatusType inventoryTransferStatusType);

    InventoryTransferItem clone(FulfillmentTransfer trans);
}
