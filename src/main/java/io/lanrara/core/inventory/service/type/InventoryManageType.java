/*
 * Classifies inventory history entries. Each constant fixes which ledger the change belongs to
 * (reserve or fulfill), which way the quantity moves, and which entity class records it.
 * FulfillType and ReserveType point at these constants, so their events resolve to a ledger and a
 * direction here.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryTransfer;

import java.io.Serializable;

/**
 * 재고 히스토리 관리 타입.
 *
 * @see io.lanrara.core.inventory.domain.Inventory
 * @see io.lanrara.core.inventory.domain.InventoryReserve
 * @see io.lanrara.core.inventory.domain.InventoryFulfill
 * @see io.lanrara.core.inventory.domain.InventoryTransfer
 *
 */
public class InventoryManageType extends EnumType<InventoryManageType> {

  /**
   * On the reserve side, an order request increases the quantity and a cancellation decreases it.
   * Both are recorded as InventoryReserve.
   */
  public static final InventoryManageType REQUESTED = new InventoryManageType("REQUESTED", "OrderRequested", ManageType.RESERVE, OperationType.INCREASE, InventoryReserve.class);
  public static final InventoryManageType CANCELLED = new InventoryManageType("CANCELLED", "OrderCancelled", ManageType.RESERVE, OperationType.DECREASE, InventoryReserve.class);
  public static final InventoryManageType FULFILLED = new InventoryManageType("FULFILLED", "Fulfilled", ManageType.FULFILL, OperationType.DECREASE, InventoryFulfill.class);
  public static final InventoryManageType INCOMING = new InventoryManageType("INCOMING", "Incoming", ManageType.FULFILL, OperationType.INCREASE, InventoryFulfill.class);
  /**
   * TRANSFER is a fulfill-side decrease recorded as InventoryTransfer, so stock sent out lowers
   * the quantity.
   */
  public static final InventoryManageType TRANSFER = new InventoryManageType("TRANSFER", "Transfer", ManageType.FULFILL, OperationType.DECREASE, InventoryTransfer.class);
  /**
   * ADJUST has a null operation type, so getOperationType() can return null and callers must
   * handle that case.
   */
  public static final InventoryManageType ADJUST = new InventoryManageType("ADJUST", "Adjust", ManageType.FULFILL, null, Inventory.class);

  /**
   * Bounded only by Serializable; ADJUST uses the Inventory entity itself rather than a history
   * entity.
   */
  protected Class<? extends Serializable> requestedEntityClass;
  private ManageType manageType;
  private OperationType operationType;

  public InventoryManageType(String type, String friendlyType, ManageType manageType, OperationType operationType, Class<? extends Serializable> requestedEntityClass) {
    super(type, friendlyType);
    this.manageType = manageType;
    this.operationType = operationType;
    this.requestedEntityClass = requestedEntityClass;
  }

  public Class<? extends Serializable> getRequestedEntityClass() {
    return requestedEntityClass;
  }

  public ManageType getManageType() {
    return manageType;
  }

  public OperationType getOperationType() {
    return operationType;
  }

}
