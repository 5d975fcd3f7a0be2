/*
 * Describes an order split off from a parent checkout order by a claim, exposing its claim,
 * claimed status, device type and priority. Payments are not held separately: the default
 * getPayments reads them from the parent order.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.Claim;

import java.util.List;

import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;

public interface ClaimedOrder extends Order, Priority {
	CheckoutOrder getParentOrder();

	void setParentOrder(CheckoutOrder parentOrder);

	ClaimedStatusType getClaimedStatusType();

	void setClaimedStatusType(ClaimedStatusType claimedStatusType);

	Claim getClaim();

	void setClaim(Claim claim);
	boolean isAbnormalClaimed();
	boolean isClaimed();


	/**
	 * Depends on a parent order: if getParentOrder() returns null, this call throws
	 * NullPointerException.
	 */
	default List<OrderPayment> getPayments(){
		return getParentOrder().getPayments();
	};
	boolean isArchivedClaimed();

	DeviceType getDeviceType();

	void setDeviceType(DeviceType deviceType);
}
