/*
 * Contract for deriving a version code string from an order.
 */
package io.lanrara.core.order.dao;

import java.util.Map;

import org.dalnovan.core.order.domain.Order;

public interface OrderTranslateDao {

    String getVersionCode(Order order, Map collaborateContext);
}
