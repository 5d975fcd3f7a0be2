/*
 * Keeps a checkout order's device type in step with the customer's current device. The checkout is
 * returned through the result holder only when the value had to change.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.domain.CheckoutOrder;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.service.extension.OrderServiceExtensionHandler;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

import java.util.Objects;

@RegisterExtensionHandler(priority = 100,
                          manager = "blOrderServiceExtensionManager")
public class RefreshCheckoutOrderExtensionHandler implements OrderServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType refreshCheckoutOrderIfNeeded(ExtensionResultHolder<CheckoutOrder> erh, CheckoutOrder checkout, Customer customer) throws PricingException {
        DeviceType deviceType = customer.getCurrentDevice();
        // A checkout with no device type yet, or a null current device on the customer,
        // is compared and can be assigned.
        if (!Objects.equals(checkout.getDeviceType(), deviceType)) {
            checkout.setDeviceType(deviceType);
            // The holder is filled only on a change. NOT_HANDLED leaves the holder untouched, so
            // callers can tell when the checkout was altered and its result is valid.
            erh.setResult(checkout);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
