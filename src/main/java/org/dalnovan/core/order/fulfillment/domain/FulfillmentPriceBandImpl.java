/*
 * Persists one price band and hands its amounts out as Money, while the columns keep them as
 * BigDecimal with five decimal places.
 */
package org.dalnovan.core.order.fulfillment.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The entity of a band of a banded-price fulfillment option (table T_FULFILLMENT_PRICE_BAND).
 */
@Entity
@Table(name = "T_FULFILLMENT_PRICE_BAND")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
public class FulfillmentPriceBandImpl implements FulfillmentPriceBand {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "FulfillmentPriceBandImpl", columnName = "FULFILLMENT_PRICE_BAND_ID")
    protected Long id;

    /**
     * Nullable, unlike the result amount, so a band may have no lower bound.
     */
    @Column(name = "RETAIL_PRICE_MINIMUM_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal retailPriceMinimumAmount;

    /**
     * The charge for orders in this band; the column refuses null.
     */
    @Column(name = "RESULT_AMOUNT", precision = 19, scale = 5, nullable = false)
    protected BigDecimal resultAmount;

    /**
     * Each band belongs to one banded-price option through FULFILLMENT_OPTION_ID, the same column
     * name the weight bands use in their own table.
     */
    @ManyToOne(targetEntity = BandedPriceFulfillmentOptionImpl.class)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    protected BandedPriceFulfillmentOption option;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Money getRetailPriceMinimumAmount() {
        // A fresh Money is built on each call, so changing the returned value does not change the
        // stored amount; a null column stays null.
        return retailPriceMinimumAmount == null ? null : new Money(retailPriceMinimumAmount);
    }

    @Override
    public void setRetailPriceMinimumAmount(Money retailPriceMinimumAmount) {
        // Only the amount is kept, through Money.toAmount, so whatever else the Money carried is
        // not stored.
        this.retailPriceMinimumAmount = Money.toAmount(retailPriceMinimumAmount);
    }

    @Override
    public Money getResultAmount() {
        // A null amount becomes null, and any other value becomes a new Money.
        return resultAmount == null ? null : new Money(resultAmount);
    }

    @Override
    public void setResultAmount(Money resultAmount) {
        this.resultAmount = Money.toAmount(resultAmount);
    }

    @Override
    public BandedPriceFulfillmentOption getOption() {
        return option;
    }

    @Override
    public void setOption(BandedPriceFulfillmentOption option) {
        this.option = option;
    }
}
