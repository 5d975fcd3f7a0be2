/*
 * Classifies a submitted checkout order as a first purchase or not and stores the result on the
 * order. An inactive customer, or one with an earlier checkout order, gets NONE. Otherwise, the
 * customer gets FRESH_BUY if the account was created in the current calendar month and OLDER_BUY
 * if not. The order is then saved and put back into the result holder. Other order types pass
 * through as NOT_HANDLED.
 */
package io.lanrara.core.workflow.checkout.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.type.FirstBuyType;

import java.time.YearMonth;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

@RegisterExtensionHandler(manager = "rcmOrderSubmitExtensionManager", priority = 200)
public class CheckWhetherFirstBuyExtensionHandler implements OrderSubmitExtensionHandler {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ExtensionResultStatusType postSubmitProcess(ExtensionResultHolder<PlacedOrder> erh) {
        Order order = erh.getResult();
        if (order instanceof CheckoutOrder) {
            Customer customer = order.getCustomer();
            // The type is set on the in-memory order before saving, so it stays on the holder's
            // order even if the save fails.
            FirstBuyType firstBuyType = checkFirstBuyOrder(order, customer);
            ((CheckoutOrder) order).setFirstBuyType(firstBuyType);
            try {
                // A PricingException only prints the stack trace; the unsaved order is then put in
                // the holder.
                order = orderService.save(order, false);
            } catch (PricingException e) {
                ExceptionUtil.printStackTrace(e);
            }
            erh.setResult((PlacedOrder) order);
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Decides the first-buy type from the customer's active flag, the count of earlier checkout
     * orders and the customer's creation month.
     */
    protected FirstBuyType checkFirstBuyOrder(Order order, Customer customer) {
        FirstBuyType firstBuyType;
        if (!customer.isActiveUser()) {
            firstBuyType = FirstBuyType.NONE;
        } else {
            OrderSearchForm searchForm = new OrderSearchForm();
            searchForm.setCustomer(customer);
            // The upper bound is one second before this order's submit time, so the count is meant
            // to cover orders submitted before this one.
            searchForm.setAvailableUntil(order.getSubmitDate().minusSeconds(1l));
            Integer count = orderService.getCheckoutOrdersCount(searchForm);
            // A null count is treated like zero, meaning no earlier checkout orders.
            if (count != null && count != 0) {
                firstBuyType = FirstBuyType.NONE;
            } else {
                // Compares calendar months only, from the system clock in the default zone: an
                // account created earlier in the current month gives FRESH_BUY, and one created in
                // any earlier month gives OLDER_BUY.
                YearMonth now = YearMonth.now();
                YearMonth created = YearMonth.from(customer.getCreatedAt());
                if (now.equals(created)) {
                    firstBuyType = FirstBuyType.FRESH_BUY;
                } else {
                    firstBuyType = FirstBuyType.OLDER_BUY;
                }
            }
        }
        return firstBuyType;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
