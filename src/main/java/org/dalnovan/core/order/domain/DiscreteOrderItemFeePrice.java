/*
 * Contract for a fee charged on a discrete order item, with an id, the owning item, a money
 * amount, a name and a reporting code, but no taxable flag.
 */
package org.dalnovan.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public abstract interface DiscreteOrderItemFeePrice extends Serializable {
    Long getId();
    void setId(Long id);

    DiscreteOrderItem getDiscreteOrderItem();
    void setDiscreteOrderItem(DiscreteOrderItem discreteOrderItem);

    Money getAmount();
    void setAmount(Money amount);

    String getName();
    void setName(String name);

    String getReportingCode();

    void setReportingCode(String reportingCode);

    DiscreteOrderItemFeePrice clone();
}
