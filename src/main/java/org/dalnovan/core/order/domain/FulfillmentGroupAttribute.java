/*
 * Contract for an extra attribute of a fulfillment group, adding an id, the owning group and a
 * copy method to the shared Attribute type.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.Attribute;

import java.io.Serializable;

public abstract interface FulfillmentGroupAttribute extends Serializable, Attribute {
    Long getId();

    void setId(Long id);

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    FulfillmentGroupAttribute clone();
}
