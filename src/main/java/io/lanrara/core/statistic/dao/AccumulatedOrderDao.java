/*
 * Sets out the data access contract for per-customer accumulated order statistics. It covers
 * totals and per-period figures filtered by item detail type, factory methods for the two
 * accumulated entities, a version code lookup and a count by group status.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.util.Map;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.profile.core.domain.Customer;

public interface AccumulatedOrderDao {

    /**
     * Returns a single total for the customer, limited to the given item detail type.
     */
    SimpleStatisticResultDTO getAccumulatedOrderTotal(Customer customer, FulfillmentGroupItemDetailType itemDetailType);

    /**
     * Returns one result per accumulated period type, with the map keyed by period.
     */
    Map<AccumulatedPeriodType, SimpleStatisticResultDTO> calculateAccumulatedOrder(Customer customer, FulfillmentGroupItemDetailType itemDetailType);

    AccumulatedOrder createAccumulatedOrder();

    AccumulatedOrderConfirm createAccumulatedOrderConfirm();


    String getAccumulatedOrderVersionCode(Customer customer);

    /**
     * The count is filtered by fulfillment group status, not by item detail type as in the
     * statistic methods above.
     */
    int getAccumulatedOrderCount(Customer customer, FulfillmentGroupStatusType status);
}
