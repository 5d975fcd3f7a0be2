/*
 * Holds an order total as a count and a Money amount. The class declares no constructor of its
 * own, so both fields are null until their setters are called.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * 주문 결과
 */
public class OrderStatDTO implements Serializable{

    protected Integer totalCount;
    protected Money totalAmount;

    public Integer getTotalCount() {
        return totalCount;
    }

    public Money getTotalAmount() {
        return totalAmount;
    }

    public void setTotalCount(final Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalAmount(final Money totalAmount) {
        this.totalAmount = totalAmount;
    }
}
