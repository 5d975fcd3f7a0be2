/*
 * Carries one SKU id and the quantity requested for it in a transfer, set by the constructor and
 * read only through getters.
 */
package io.lanrara.core.inventory.domain.dto;

import java.io.Serializable;

/**
 * One SKU and quantity of an inventory transfer request.
 */
public class InventoryTransferItemDTO implements Serializable {

    private Long skuId;
    private int quantity;

    public InventoryTransferItemDTO(Long skuId, int quantity) {
        this.skuId = skuId;
        this.quantity = quantity;
    }

    public Long getSkuId() {
        return skuId;
    }

    public int getQuantity() {
        return quantity;
    }
}
