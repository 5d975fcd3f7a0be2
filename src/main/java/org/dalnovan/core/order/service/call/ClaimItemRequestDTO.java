/*
 * Serializable claim line that names either an order item or a fulfillment group item, plus a
 * quantity.
 */
package org.dalnovan.core.order.service.call;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClaimItemRequestDTO implements Serializable {

    protected Long orderItemId;

    protected Long fulfillmentGroupItemId;

    protected int quantity;

    /**
     * The order item id takes precedence: when it is set, the fulfillment group item id is not
     * consulted.
     */
    public boolean isUsingOrderItem() {
        return orderItemId != null;
    }
}
