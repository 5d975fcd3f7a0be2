/*
 * Serializable holder pairing a credit type with a money amount. The amount can be grown in place
 * through a chaining add, or replaced with the setters.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.core.credit.domain.type.CreditType;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public class CreditAmountDTO implements Serializable {

    protected CreditType creditType;

    protected Money amount;


    public CreditAmountDTO(CreditType creditType, Money amount) {
        this.creditType = creditType;
        this.amount = amount;
    }


    /**
     * Replaces the held amount with the result of Money.add and returns this same object for
     * chaining. The current amount must already be non-null.
     */
    public CreditAmountDTO addAmount(Money amount) {
        this.amount = this.amount.add(amount);
        return this;
    }

    public CreditType getCreditType() {
        return this.creditType;
    }

    public Money getAmount() {
        return this.amount;
    }

    public void setCreditType(final CreditType creditType) {
        this.creditType = creditType;
    }

    public void setAmount(final Money amount) {
        this.amount = amount;
    }
}
