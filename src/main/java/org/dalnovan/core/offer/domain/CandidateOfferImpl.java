/*
 * JPA entity that records one offer shown to a customer on a checkout order. It holds display data
 * (name, image), whether the customer picked it, whether it beats what the order already applies,
 * and an estimated amount. The amount is persisted as a bare BigDecimal and wrapped back into
 * Money on read using the linked order's currency, so the order link must be set before the
 * estimate is read. Each of the two Boolean flags has a null-safe is-accessor that turns null into
 * false and a raw getter that returns the stored value unchanged.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.CheckoutOrderImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance keeps subclass columns in their own tables, keyed by this row's ID. Rows are
 * cached in the shared blOrderElements region with non-strict read-write concurrency.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_CANDIDATE_OFFER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
public class CandidateOfferImpl implements CandidateOffer {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CandidateOffer", columnName = "CANDIDATE_OFFER_ID")
    protected Long id;

    @ManyToOne(targetEntity = CheckoutOrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    @IndexField
    @Description(name = "Order ID", comment = "이 CandidateOffer 가 사용될 수 있는 Order")
    @AdminPresentation(excluded = true)
    protected CheckoutOrder checkoutOrder;

    @ManyToOne(targetEntity = OfferImpl.class)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @Description(name = "Offer ID", comment = "이 CandidateOffer 에 매핑된 Offer")
    @AdminPresentation(excluded = true)
    protected Offer offer;

    @Column(name = "ASSIGN_OFFER_CODE")
    @Description(name = "AssignableOfferCode")
    protected String assignableOfferCode;

    @Column(name = "IS_CHOSEN")
    @Description(name = "선택 여부", comment = "CandidateOffer 는 주문서에서 노출되는 정보이며, 이를 고객이 명시적으로 선택할 때 사용된다. "
            + "고객이 선택했는지 여부를 chosen 으로 정의한다")
    protected Boolean chosen;

    @Column(name = "IS_BETTER")
    @Description(name = "더 나은 오퍼인지 여부", comment = "현재 주문에 반영된 것보다 더 나은 결과를 제공하는 오퍼인지 여부")
    protected Boolean betterOffer;

    /**
     * Only the numeric part of the estimate is stored, with 19 digits in total and 5 after the
     * point, so at most 14 integer digits; the currency is not kept on this row.
     */
    @Column(name = "ESTIMATE_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal estimateAmount;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "IMAGE_URL")
    protected String imageUrl;

    @Override
    public Money getEstimateAmount() {
        // The currency is taken from the linked order at read time, so a stored 1500 reads back as
        // 1500 in whatever currency checkoutOrder reports now. A null checkoutOrder makes this
        // throw NullPointerException.
        return MoneyUtil.getMoney(estimateAmount, checkoutOrder.getCurrency());
    }

    @Override
    public void setEstimateAmount(Money estimateAmount) {
        // Drops the Money's currency and keeps only its amount; null clears the column.
        this.estimateAmount = (estimateAmount == null)? null : estimateAmount.getAmount();
    }

    @Override
    public Boolean isChosen() {
        // A null chosen flag, as on a row that was never marked, reads as false here, while
        // getChosen returns the null as stored.
        return BooleanUtils.toBooleanDefaultIfNull(chosen, false);
    }

    @Override
    public Boolean isBetterOffer() {
        // Uses the same null-to-false rule as isChosen; getBetterOffer gives the raw value, which
        // may be null.
        return BooleanUtils.toBooleanDefaultIfNull(betterOffer, false);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public CheckoutOrder getCheckoutOrder() {
        return checkoutOrder;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public String getAssignableOfferCode() {
        return assignableOfferCode;
    }

    public Boolean getChosen() {
        return chosen;
    }

    public Boolean getBetterOffer() {
        return betterOffer;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCheckoutOrder(final CheckoutOrder checkoutOrder) {
        this.checkoutOrder = checkoutOrder;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public void setAssignableOfferCode(final String assignableOfferCode) {
        this.assignableOfferCode = assignableOfferCode;
    }

    @Override
    public void setChosen(final Boolean chosen) {
        this.chosen = chosen;
    }

    @Override
    public void setBetterOffer(final Boolean betterOffer) {
        this.betterOffer = betterOffer;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
