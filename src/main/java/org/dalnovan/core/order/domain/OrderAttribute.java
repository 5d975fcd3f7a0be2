/*
 * Accessors for an order attribute's id, name, value and owning order; OrderImpl keeps these in a
 * map keyed by name.
 */
package org.dalnovan.core.order.domain;

import java.io.Serializable;

/**
 * A name/value attribute of an order.
 */
public interface OrderAttribute extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    Order getOrder();

    void setOrder(Order order);
}
