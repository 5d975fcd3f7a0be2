package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Why stock is moved between locations: to cover a location's shortage for an order, or to
 * rebalance stock.
 */
public class InventoryTransferCauseType extends EnumType<InventoryTransferCauseType> {

    /**
     * The order values put SHORTAGE before REBALANCE. The type strings are the codes the constants
     * are told apart by, so each must stay unique.
     */
    public static final InventoryTransferCauseType SHORTAGE = new InventoryTransferCauseType(100, "SHORTAGE", "Shortage", "재고 부족", "global.type.inventory.transfer.cause.type.shortage");
    public static final InventoryTransferCauseType REBALANCE = new InventoryTransferCauseType(200, "REBALANCE", "Rebalance", "재고 조정", "global.type.inventory.transfer.cause.type.rebalance");

    public InventoryTransferCauseType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
