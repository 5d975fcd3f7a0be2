/*
 * Reservation events as ordered EnumType constants. Each is linked to the InventoryManageType
 * whose ledger side and quantity direction apply to it.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ReserveType extends EnumType<ReserveType> {

  @Override
  protected String getPrefix() {
    return "global.type.reserve.type.";
  }

  /**
   * REQUESTED and CANCELLED share the message key "order" and differ only in direction, INCREASE
   * versus DECREASE, through their InventoryManageType.
   */
  public static final ReserveType REQUESTED = new ReserveType(10, "REQUESTED", "REQUESTED", "주문", "order", InventoryManageType.REQUESTED);
  public static final ReserveType CANCELLED = new ReserveType(20, "CANCELLED", "CANCELLED", "주문 취소", "order", InventoryManageType.CANCELLED);
  /**
   * TRANSFER resolves to a fulfill-side DECREASE type recorded as InventoryTransfer.
   */
  public static final ReserveType TRANSFER = new ReserveType(30, "TRANSFER", "TRANSFER", "재고 이동", "transfer", InventoryManageType.TRANSFER);

  protected InventoryManageType inventoryManageType;

  public ReserveType(int order, String type, String friendlyType, String description, String messageKey, InventoryManageType inventoryManageType) {
    super(order, type, friendlyType, description, messageKey);
    this.inventoryManageType = inventoryManageType;
  }

  public InventoryManageType getInventoryManageType() {
    return inventoryManageType;
  }
}
