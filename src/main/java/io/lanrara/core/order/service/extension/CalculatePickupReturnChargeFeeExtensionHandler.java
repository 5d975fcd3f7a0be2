/*
 * Charges nothing for returning an order picked up at a location, and otherwise leaves the return
 * fulfillment charge to other handlers of the order management manager.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.order.service.dto.ClaimRequest;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

@RegisterExtensionHandler(manager = "rcmOrderManagementServiceExtensionManager", priority = 1000)
//픽업에 대해서는 반품 비용을 계산하지 않는다.
public class CalculatePickupReturnChargeFeeExtensionHandler implements OrderManagementServiceExtensionHandler {

	@Override
	public ExtensionResultStatusType calculateReturnFulfillmentCharge(ExtensionResultHolder<Money> erh, ClaimRequest claimRequest, Order target, boolean buyerFault) {
		// A claim with a location id puts Money.ZERO in the holder and reports HANDLED; without
		// one the holder is left untouched.
		if (claimRequest.getLocationId() != null) {
			erh.setResult(Money.ZERO);
			return ExtensionResultStatusType.HANDLED;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
}
