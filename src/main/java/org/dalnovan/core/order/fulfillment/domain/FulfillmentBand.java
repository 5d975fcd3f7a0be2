package org.dalnovan.core.order.fulfillment.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * A band of a banded fulfillment option: from its minimum upward, the fulfillment charge is the
 * band's result amount.
 */
public interface FulfillmentBand extends Serializable {

    Long getId();

    void setId(Long id);

    Money getResultAmount();

    /**
     * Required, because both band entities map it to a column declared nullable = false.
     */
    void setResultAmount(Money resultAmount);
}
