/*
 * Defines the fulfillment movement kinds as constants of the project's EnumType base. Each
 * constant links to the InventoryManageType that records the matching history entry. A fulfillment
 * event therefore reaches its stock direction through getInventoryManageType().getOperationType().
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

public class FulfillType extends EnumType<FulfillType> {

  @Override
  protected String getPrefix() {
    return "global.type.fulfill.type.";
  }

  /**
   * FULFILLED maps to a DECREASE history type and RETURNED to an INCREASE one, so a return puts
   * the quantity back.
   */
  public static final FulfillType FULFILLED = new FulfillType(10, "FULFILLED", "ORDERITEM_FULFILLED", "상품 배송", "fulfilled", InventoryManageType.FULFILLED);
  public static final FulfillType RETURNED = new FulfillType(20, "RETURNED", "ORDERITEM_RETURNED", "반품 입고", "incoming", InventoryManageType.INCOMING);
  public static final FulfillType TRANSFER = new FulfillType(30, "TRANSFER", "ITEM_TRANSFER", "재고 이동", "transfer", InventoryManageType.TRANSFER);

  protected InventoryManageType inventoryManageType;

  public FulfillType(int order, String type, String friendlyType, String description, String messageKey, InventoryManageType inventoryManageType) {
    super(order, type, friendlyType, description, messageKey);
    this.inventoryManageType = inventoryManageType;
  }

  public InventoryManageType getInventoryManageType() {
    return inventoryManageType;
  }

}
