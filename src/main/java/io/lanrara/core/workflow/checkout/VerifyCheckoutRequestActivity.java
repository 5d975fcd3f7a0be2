/*
 * Makes sure the order has a name before checkout proceeds. A blank name is filled from the
 * customer's full name, or, if that is blank too, from the full name on the address of the first
 * fulfillment group; the order is then saved. Errors while filling or saving, such as an order
 * with no fulfillment groups, are printed and swallowed, so this step never stops the checkout.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;

@RegisterActivity(value = "verifyCheckoutRequestActivity", activities = @RegisterActivity.Activity(processor = "checkout", priority = 1100))
public class VerifyCheckoutRequestActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        Order order = context.getSeedData().getOrder();
        verifyOrderName(order);
        return context;
    }

    private void verifyOrderName(Order order) {
        // An order that already has a non-blank name is left alone and is not saved.
        if (StringUtils.isBlank(order.getName())) {
            try {
                Customer customer = order.getCustomer();
                if (StringUtils.isBlank(customer.getFullName())) {
                    // Only the first fulfillment group is used; an empty list throws here and is
                    // caught below.
                    FulfillmentGroup fulfillmentGroup = order.getFulfillmentGroups().get(0);
                    order.setName(fulfillmentGroup.getAddress().getFullName());
                } else {
                    order.setName(customer.getFullName());
                }
                // Saved with a second argument of false; the returned order is not put back into
                // the seed.
                orderService.save(order, false);
            } catch (Exception e) {
                ExceptionUtil.printStackTrace(e);
            }
        }
    }
}
