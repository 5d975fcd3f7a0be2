/*
 * Separates plain stock transfers from transfers raised by order fulfillment. Each constant
 * carries the entity class that stores its records: InventoryTransfer for the first and the order
 * module's FulfillmentTransfer for the second.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.order.domain.FulfillmentTransfer;

/**
 * 재고 이동 타입
 *
 * 재고 이동과 주문 배송시 재고 이동을 구분하기 위한 타입.
 *
 */
public class InventoryTransferType extends EnumType<InventoryTransferType> {

  public static final InventoryTransferType INVENTORY_TRANSFER = new InventoryTransferType(10, "INVENTORY_TRANSFER", "Inventory Transfer", "재고 이동", "inventory.transfer", InventoryTransfer.class);
  public static final InventoryTransferType FULFILLMENT_TRANSFER = new InventoryTransferType(10, "FULFILLMENT_TRANSFER", "Fulfillment Transfer", "주문 배송 요청", "fulfillment.transfer", FulfillmentTransfer.class);

  @Override
  protected String getPrefix() {
    return "global.type.inventory.transfer.type.";
  }

  /**
   * Typed as Class<?> because the two entity classes come from different packages and share no
   * bound in this code.
   */
  protected Class<?> entityClass;

  public InventoryTransferType(int order, String type, String friendlyType, String description, String messageKey, Class<?> entityClass) {
    super(order, type, friendlyType, description, messageKey);
    this.entityClass = entityClass;
  }

  public Class<?> getEntityClass() {
    return entityClass;
  }

}
