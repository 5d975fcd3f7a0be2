/*
 * Statuses of a transfer request, ordered 10 to 50. Each one carries a hasNextStep flag that is
 * true for REQUESTED, ACCEPTED and DISPATCHED and false for the end states COMPLETED and REJECTED.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * <pre>
 *  재고 이동 요청 단계
 *
 *  REQUESTED(요청) -> ACCEPTED(수락) -> DISPATCHED(발송) -> COMPLETED(처리 완료)
 *
 *  REJECTED(요청 거부)
 *
 * </pre>
 *
 */
public class InventoryTransferStatusType extends EnumType<InventoryTransferStatusType> {

  public static final InventoryTransferStatusType REQUESTED = new InventoryTransferStatusType(10, "REQUESTED", "Requested", "요청", "requested", true);
  public static final InventoryTransferStatusType ACCEPTED = new InventoryTransferStatusType(20, "ACCEPTED", "Accepted", "수락", "accepted", true);
  public static final InventoryTransferStatusType DISPATCHED = new InventoryTransferStatusType(30, "DISPATCHED", "Dispatched", "발송", "dispatched", true);
  public static final InventoryTransferStatusType COMPLETED = new InventoryTransferStatusType(40, "COMPLETED", "Completed", "처리 완료", "completed", false);
  public static final InventoryTransferStatusType REJECTED = new InventoryTransferStatusType(50, "REJECTED", "Rejected", "요청 거부", "rejected", false);

  @Override
  protected String getPrefix() {
    return "global.type.inventory.movement.status.type.";
  }

  /**
   * A false value marks a finished request, either completed or rejected, after which no further
   * status applies.
   */
  protected boolean hasNextStep;

  public InventoryTransferStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean hasNextStep) {
    super(order, type, friendlyType, description, messageKey);
    this.hasNextStep = hasNextStep;
  }

  /**
   * Lets callers check whether a request can still advance without comparing it against each end
   * state.
   */
  public boolean isHasNextStep() {
    return hasNextStep;
  }
}
