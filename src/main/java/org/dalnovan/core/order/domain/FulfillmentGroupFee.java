/*
 * Declares a serializable fee with an id, a name and a Money amount, attached to one fulfillment
 * group through a settable back-reference.
 */
package org.dalnovan.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * A named fee charged on a fulfillment group.
 */
public interface FulfillmentGroupFee extends Serializable {

    Long getId();

    void setId(Long id);

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    String getName();

    void setName(String name);

    Money getAmount();

    void setAmount(Money amount);
}
