/*
 * JPA entity for an item criterion: a rule expression on the order item, plus the number of units
 * that one use of an offer needs. The qualifying and target cross references both point at rows of
 * T_OFFER_ITEM_CRITERIA. JOINED inheritance gives any subclass entity its own table, joined on the
 * id. The READ_WRITE second-level cache puts these rows in the offer's cache region.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * An item criterion of an offer (T_OFFER_ITEM_CRITERIA): a rule on the order item and the
 * quantity that one use of the offer needs.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ITEM_CRITERIA")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
public class OfferItemCriteriaImpl implements OfferItemCriteria {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferItemCriteriaId", columnName = "OFFER_ITEM_CRITERIA_ID")
    protected Long id;

    /**
     * The column is not nullable, so a quantity must be set before the entity is flushed. Because
     * it is a boxed Integer, it stays null until set.
     */
    @Column(name = "QUANTITY", nullable = false)
    @Description(name = "수량")
    protected Integer quantity;

    @Text
    @Column(name = "ORDER_ITEM_MATCH_RULE")
    @Description(name = "주문 상품 룰 표현식")
    protected String matchRule;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public String getMatchRule() {
        return matchRule;
    }

    @Override
    public void setMatchRule(final String matchRule) {
        this.matchRule = matchRule;
    }
}
