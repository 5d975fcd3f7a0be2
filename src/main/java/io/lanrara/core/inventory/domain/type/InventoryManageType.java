/*
 * Maps four order and stock events to the inventory figure they touch and the direction of the
 * change. A request raises the reserved figure and a cancellation lowers it. Fulfilment lowers the
 * fulfill figure and incoming stock raises it.
 */
package io.lanrara.core.inventory.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class InventoryManageType extends EnumType<InventoryManageType> {
    public static final InventoryManageType REQUESTED = new InventoryManageType("REQUESTED", "OrderRequested", InventoryType.RESERVE, OperationType.INCREASE);
    public static final InventoryManageType CANCELLED = new InventoryManageType("CANCELLED", "OrderCancelled", InventoryType.RESERVE, OperationType.DECREASE);
    public static final InventoryManageType FULFILLED = new InventoryManageType("FULFILLED", "Fulfilled", InventoryType.FULFILL, OperationType.DECREASE);
    public static final InventoryManageType INCOMING = new InventoryManageType("INCOMING", "Incoming", InventoryType.FULFILL, OperationType.INCREASE);

    /**
     * Together with operationType, this tells a caller which quantity to change and whether to add
     * to it or subtract from it.
     */
    private InventoryType inventoryType;
    private OperationType operationType;
    public InventoryManageType(String type, String friendlyType, InventoryType inventoryType, OperationType operationType) {
        super(type, friendlyType);
        this.inventoryType = inventoryType;
        this.operationType = operationType;
    }

    public InventoryType getInventoryType() {
        return inventoryType;
    }

    public OperationType getOperationType() {
        return operationType;
    }
}
