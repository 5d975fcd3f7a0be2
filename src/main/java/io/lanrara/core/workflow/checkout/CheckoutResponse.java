/*
 * Read-only view of a checkout result exposing its order; CheckoutSeed implements it.
 */
package io.lanrara.core.workflow.checkout;

import org.dalnovan.core.order.domain.Order;

public interface CheckoutResponse {
    Order getOrder();
}
