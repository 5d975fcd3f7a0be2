package io.lanrara.profile.core.domain;

import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Totals of the items a customer has had shipped (FULFILLED) over one accumulated period: the amount, the number of orders and the number of
 * items. A customer holds one per period type.
 */
public interface AccumulatedOrder extends Serializable {

    /**
     * Identifier of this totals row, taken from the "AccumulatedOrder" generator in the Impl.
     */
    Long getId();

    void setId(Long id);

    Customer getCustomer();

    void setCustomer(Customer customer);

    AccumulatedPeriodType getAccumulatedPeriodType();

    void setAccumulatedPeriodType(AccumulatedPeriodType accumulatedPeriodType);

    Money getAmount();

    void setAmount(Money amount);

    /**
     * Number of orders, not items; an order with several items adds one here and several to
     * getItemCount.
     */
    Integer getCount();

    void setCount(Integer count);

    Integer getItemCount();

    void setItemCount(Integer itemCount);

}
