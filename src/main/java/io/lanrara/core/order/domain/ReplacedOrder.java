/*
 * Describes an order derived from a placed order by a claim, linked back through getParentOrder
 * and tied to the cancel claim that produced it. Default methods share the parent's payments and
 * classify the replaced status, which PlacedOrderImpl uses to pick the latest replaced order.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ReplacedStatusType;

import java.util.List;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;

public interface ReplacedOrder extends Order, Priority {

  PlacedOrder getParentOrder();

  void setParentOrder(PlacedOrder parentOrder);

  DeviceType getDeviceType();

  void setDeviceType(DeviceType deviceType);

  ReplacedStatusType getReplacedStatusType();

  void setReplacedStatusType(ReplacedStatusType replacedStatusType);

  ClaimCancel getClaimCancel();

  void setClaimCancel(ClaimCancel claimCancel);

  /**
   * Has no payments of its own and returns the parent's list, so a parent must be set first.
   */
  @Override
  default List<OrderPayment> getPayments() {
    return getParentOrder().getPayments();
  }

  default boolean isClaimed() {
    // Archived orders are never claimed; otherwise only CLAIMED counts, and a null status gives
    // false.
    if (!isArchivedClaimed()) {
      return getReplacedStatusType() != null
          && getReplacedStatusType().equals(ReplacedStatusType.CLAIMED);
    }

    return false;
  }

  default boolean isAbnormalClaimed() {
    // Any order status other than CLONED is abnormal; a CLONED order is abnormal only when its
    // replaced status is CANCELLED or ARCHIVED.
    if (getStatus().equals(OrderStatusType.CLONED)) {
      return EnumTypeUtil.contains(getReplacedStatusType(),
          new EnumType[]{ReplacedStatusType.CANCELLED, ReplacedStatusType.ARCHIVED});
    } else {
      return true;
    }
  }

  default boolean isArchivedClaimed() {
    return EnumTypeUtil.equals(getReplacedStatusType(), ReplacedStatusType.ARCHIVED);
  }

}
