/*
 * Carries a count or item count together with a money amount for a simple statistic; the getters
 * report a missing count, item count or amount as 0, so callers get no null from them. Which count
 * is filled depends on the constructor: the Long overload sets only itemCount, the two-argument
 * Integer overload only count.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class SimpleStatisticResultDTO implements Serializable {

    private Integer itemCount;
    private Integer count;
    private BigDecimal amount;

    /**
     * Narrows the Long with intValue and stores null as 0; count stays null until withCount or
     * setCount sets it.
     */
    public SimpleStatisticResultDTO(Long itemCount, BigDecimal amount) {
        this.itemCount = itemCount == null ? 0 : itemCount.intValue();
        this.amount = amount;
    }

    /**
     * For the claim statistic query, whose count is the number of claims.
     */
    public SimpleStatisticResultDTO(Integer count, BigDecimal amount) {
        this.count = count;
        this.amount = amount;
    }

    /**
     * Sets count on this same instance and returns it, so it can follow the Long constructor in
     * one expression.
     */
    public SimpleStatisticResultDTO withCount(Integer count) {
        this.count = count;
        return this;
    }

    public Integer getItemCount() {
        return itemCount == null ? 0 : itemCount.intValue();
    }

    public Integer getCount() {
        return count == null ? 0 : count.intValue();
    }

    public BigDecimal getAmount() {
        return getAmount(this.amount);
    }

    private BigDecimal getAmount(BigDecimal amount) {
        return amount == null ? BigDecimal.ZERO : amount;
    }

    @Override
    public String toString() {
        return "SimpleStatisticResultDTO{" +
                "count=" + count +
                ", amount=" + amount +
                '}';
    }

    public void setItemCount(final Integer itemCount) {
        this.itemCount = itemCount;
    }

    public void setCount(final Integer count) {
        this.count = count;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public SimpleStatisticResultDTO() {
    }

    public SimpleStatisticResultDTO(final Integer itemCount, final Integer count, final BigDecimal amount) {
        this.itemCount = itemCount;
        this.count = count;
        this.amount = amount;
    }
}
