/*
 * Maps a fee on a fulfillment group to its own table and caches it in the shared order-elements
 * region. The owning group is a required many-to-one join. The amount is stored as a
 * fixed-precision BigDecimal column and wrapped in a new Money on each read, so callers only
 * handle Money while the database holds a plain number.
 */
package org.dalnovan.core.order.domain;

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
 * The fulfillment group fee entity (table T_ORDER_FG_FEE).
 */
@Entity
@Table(name = "T_ORDER_FG_FEE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
public class FulfillmentGroupFeeImpl implements FulfillmentGroupFee {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "FulfillmentGroupFeeImpl", columnName = "FG_FEE_ID")
    protected Long id;

    /**
     * This link is required, so a fee row can't be saved without its group.
     * FulfillmentGroupImpl.clone sets it on each fee it copies, and the group's fee list is mapped
     * by this field.
     */
    @ManyToOne(targetEntity = FulfillmentGroupImpl.class, optional = false)
    @JoinColumn(name = "FG_ID")
    protected FulfillmentGroup fulfillmentGroup;

    @Column(name = "NAME")
    protected String name;

    /**
     * Holds up to 19 digits with 5 after the point, the same as the group's price columns.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    @Override
    public void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Money getAmount() {
        // Builds a fresh Money from the stored number on each call, using the one-argument
        // constructor. Unlike the group's and item's amounts, it does not look up the order's
        // currency. A missing amount reads as null.
        return amount == null ? null : new Money(amount);
    }

    @Override
    public void setAmount(Money amount) {
        this.amount = Money.toAmount(amount);
    }
}
