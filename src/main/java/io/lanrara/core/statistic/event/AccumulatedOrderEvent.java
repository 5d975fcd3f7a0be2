/*
 * Spring application event that hands listeners a customer id and, optionally, a last delivered
 * order id.
 */
package io.lanrara.core.statistic.event;

import io.lanrara.common.util.StringUtil;

import javax.annotation.Nullable;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.context.ApplicationEvent;

public class AccumulatedOrderEvent extends ApplicationEvent {

    private Long customerId;
    private Long lastDeliveredOrderId;

    /**
     * orderId may be null, and getLastDeliveredOrderId then returns null.
     */
    public AccumulatedOrderEvent(Long customerId, @Nullable Long orderId) {
        // The source is not the customer or order but a string built by
        // StringUtil.mergeWithSplitCode from the two class names and "-".
        super(StringUtil.mergeWithSplitCode("-", Customer.class.getName(), Order.class.getName()));
        this.customerId = customerId;
        this.lastDeliveredOrderId = orderId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Long getLastDeliveredOrderId() {
        return lastDeliveredOrderId;
    }

}
