package io.lanrara.core.inventory.domain.type;

/**
 * Names the two inventory buckets that InventoryManageType constants point at.
 */
public enum InventoryType {
    // 주문 요청/취소 -> RESERVE, 이행/입고 -> FULFILL
    RESERVE, FULFILL
}
