/*
 * Recomputes a customer's accumulated order statistics and returns the customer to carry on with.
 */
package io.lanrara.core.statistic.service;

import org.dalnovan.profile.core.domain.Customer;

public interface AccumulatedOrderService {

    Customer calculateAccumulatedOrders(Customer customer, boolean forced);


}
