package org.dalnovan.core.order.service.extension;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.domain.CheckoutOrder;

import java.util.Objects;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

@RegisterExtensionHandler(manager = "blOrderServiceExtensionManager", priority = 100)
public class RefreshCheckoutOrderExtensionHandler implements OrderServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType refreshCheckoutOrderIfNeeded(
            ExtensionResultHolder<CheckoutOrder> erh, CheckoutOrder checkout, Customer customer) throws PricingException {
        // Updates the checkout only when the customer's current device differs, returning HANDLED
        // with the checkout as result; otherwise nothing changes. A checkout with no device type
        // yet is compared too.
        DeviceType deviceType = customer.getCurrentDevice();
        if (!Objects.equals(checkout.getDeviceType(), deviceType)) {
            checkout.setDeviceType(deviceType);
            erh.setResult(checkout);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
