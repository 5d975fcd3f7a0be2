/*
 * Records whether an active user's order should get discounts. It stores the inverse of the
 * requested flag as a customer attribute and refreshes the customer's cached state. For a checkout
 * order, it then renews the order items so their prices reflect the new setting. Customers who are
 * not active users are skipped with NOT_HANDLED.
 */
package io.lanrara.core.checkout.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.profile.web.core.service.CustomerStateRefreshService;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.beans.factory.annotation.Value;

@RegisterExtensionHandler(manager = "rcmCheckoutPageExtensionManager", priority = 2000)
public class ModifyOrderDiscountableExtensionHandler extends AbstractCheckoutPageExtensionHandler {
    /**
     * The key of the customer attribute; the stored value is "true" when discounts should not
     * apply.
     */
    public static String ATTR_DISCOUNTABLE = "specialdynamicprice";

    @Value("${platform.config.profile.core.use.discountable:false}")
    protected Boolean useCustomerDiscountable;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;
    @Resource(name = "rcmCustomerStateRefreshService")
    protected CustomerStateRefreshService customerStateRefreshService;
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ExtensionResultStatusType preProcessModifyOrderAdjustable(Order order, Boolean discountable) {
        Customer customer = order.getCustomer();

        if(customer.isActiveUser()) {
            // Example: discountable true stores "false", and discountable false stores "true",
            // which marks the customer for special pricing instead of discounts.
            customer = customerService.addCustomerAttribute(customer, ATTR_DISCOUNTABLE, String.valueOf(!discountable), true);  //discountable --> special price, !특별가격 --> 할인적용
            // The refresh follows the attribute change so the customer state used for later
            // pricing sees the new value.
            customerStateRefreshService.refresh(customer);

            if(order instanceof CheckoutOrder) {
                try {
                    // The renewed order is kept only in the local variable; cart and pricing
                    // failures are logged, and the method still returns HANDLED.
                    order = orderService.renewOrderItems(order);
                } catch (CartOperationException e) {
                    ExceptionUtil.printStackTrace(e);
                } catch (PricingException e) {
                    ExceptionUtil.printStackTrace(e);
                }
            }
            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
