/*
 * Persists one weight band: its starting weight is kept and returned as a plain BigDecimal, while
 * its charge goes in and out as Money.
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
 * The entity of a band of a banded-weight fulfillment option (table T_FULFILLMENT_WEIGHT_BAND).
 */
@Entity
@Table(name = "T_FULFILLMENT_WEIGHT_BAND")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
public class FulfillmentWeightBandImpl implements FulfillmentWeightBand {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "FulfillmentWeightBandImpl", columnName = "FULFILLMENT_WEIGHT_BAND_ID")
    protected Long id;

    /**
     * The weight has no unit or currency and is passed through as given, with no conversion; null
     * is allowed.
     */
    @Column(name = "MINIMUM_WEIGHT", precision = 19, scale = 5)
    protected BigDecimal minimumWeight;

    /**
     * The charge for weights in this band is stored as a bare amount with five decimal places and
     * must not be null.
     */
    @Column(name = "RESULT_AMOUNT", precision = 19, scale = 5, nullable = false)
    protected BigDecimal resultAmount;

    /**
     * Joins to the banded-weight option through FULFILLMENT_OPTION_ID.
     */
    @ManyToOne(targetEntity = BandedWeightFulfillmentOptionImpl.class)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    protected BandedWeightFulfillmentOption option;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public BigDecimal getMinimumWeight() {
        return minimumWeight;
    }

    @Override
    public void setMinimumWeight(BigDecimal minimumWeight) {
        this.minimumWeight = minimumWeight;
    }

    @Override
    public Money getResultAmount() {
        // Wraps the stored amount in a new Money on every read, so a caller cannot change the
        // stored value through it.
        return resultAmount == null ? null : new Money(resultAmount);
    }

    @Override
    public void setResultAmount(Money resultAmount) {
        // Stores only the amount that Money.toAmount extracts.
        this.resultAmount = Money.toAmount(resultAmount);
    }

    @Override
    public BandedWeightFulfillmentOption getOption() {
        return option;
    }

    @Override
    public void setOption(BandedWeightFulfillmentOption option) {
        this.option = option;
    }
}
