package org.dalnovan.core.order.domain;

import java.io.Serializable;

/**
 * A name/value attribute of an order item (for instance a chosen product attribute).
 */
public interface OrderItemAttribute extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * Serves as the key of the item's attribute map, so it must not be null.
     */
    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);
}
