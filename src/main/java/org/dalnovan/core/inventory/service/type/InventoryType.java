/*
 * Defines three fixed inventory types, each built with an order value, a type code, display text,
 * a message key and a flag saying whether stock can be allocated. CHECK_QUANTITY and
 * ALWAYS_AVAILABLE pass true for the flag and UNAVAILABLE passes false.
 */
package org.dalnovan.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재고 유형
 */
public class InventoryType extends EnumType<InventoryType> {

    //실시간 재고 기반
    public static final InventoryType CHECK_QUANTITY =
            new InventoryType(100, "CHECK_QUANTITY", "Check Quantity", "실시간 수량 확인", "global.type.inventory.type.check.quantity", true);

    // 상시 가능
    public static final InventoryType ALWAYS_AVAILABLE =
            new InventoryType(200, "ALWAYS_AVAILABLE", "Always Available", "상시 가능", "global.type.inventory.type.always.available", true);

    // 불가
    public static final InventoryType UNAVAILABLE =
            new InventoryType(300, "UNAVAILABLE", "Unavailable", "판매 불가", "global.type.inventory.type.unavailable",false);

    /**
     * Set by the constructor and read back through isInventoryAllocatable.
     */
    protected boolean inventoryAllocatable;

    public InventoryType(int order, String type, String friendlyType, String description, String messageKey, boolean inventoryAllocatable) {
        super(order, type, friendlyType, description, messageKey);
        this.inventoryAllocatable = inventoryAllocatable;
    }

    public boolean isInventoryAllocatable() {
        return inventoryAllocatable;
    }
}
