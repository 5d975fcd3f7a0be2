/*
 * Persists one candidate offer row per order and offer, with references to the order, the offer
 * and the customer offer, plus display data and the customer's choice. The estimated amount is
 * stored as a bare decimal and rebuilt into Money using the owning order's currency, so the order
 * must be set before that getter is called. The boolean flags stay nullable in the database, while
 * the is-prefixed accessors report null as false.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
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
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.CustomerOfferImpl;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_CANDIDATE_OFFER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
public class CandidateOfferImpl implements CandidateOffer {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "CandidateOffer", columnName = "CANDIDATE_OFFER_ID")
	protected Long id;

	/**
	 * Besides linking the row, the order supplies the currency that getEstimateAmount attaches to
	 * the stored amount.
	 */
	@ManyToOne(targetEntity = OrderImpl.class)
	@JoinColumn(name = "ORDER_ID")
	@IndexField
	@Description(name = "Order ID", comment = "이 CandidateOffer 가 사용될 수 있는 Order")
	@AdminPresentation(excluded = true)
	protected Order order;

	@ManyToOne(targetEntity = OfferImpl.class)
	@JoinColumn(name = "OFFER_ID")
	@IndexField
	@Description(name = "Offer ID", comment = "이 CandidateOffer 에 매핑된 Offer")
	@AdminPresentation(excluded = true)
	protected Offer offer;

	/**
	 * A plain id rather than a relation. Together with an ORDER_ITEM offer, it marks the candidate
	 * as bound to one item; see isSpecificOrderItemOffer.
	 */
	@Column(name = "ORDER_ITEM_ID")
	@Description(name = "ORDERITEM ID", comment = "이 CandidateOffer 가 OrderItem 타입인 경우 특정 OrderItem 을 대상으로 Offer 적용을 고정하고자 할 때 사용한다.")
	protected Long orderItemId;

	@ManyToOne(targetEntity = CustomerOfferImpl.class)
	@JoinColumn(name = "CUSTOMER_OFFER_ID")
	@IndexField
	@Description(name = "CustomerOffer ID", comment = "이 CandidateOffer 에 매핑된 CustomerOffer")
	@AdminPresentation(excluded = true)
	protected CustomerOffer customerOffer;

	@Column(name = "ASSIGN_OFFER_CODE")
	@Description(name = "AssignableOfferCode")
	protected String assignableOfferCode;

	@Column(name = "IS_CHOSEN")
	@Description(name = "선택 여부", comment = "CandidateOffer 는 주문서에서 노출되는 정보이며, 이를 고객이 명시적으로 선택할 때 사용된다. 고객이 선택했는지 여부를 chosen 으로 정의한다")
	protected Boolean chosen;

	@Column(name = "IS_BETTER")
	@Description(name = "더 나은 오퍼인지 여부", comment = "현재 주문에 반영된 것보다 더 나은 결과를 제공하는 오퍼인지 여부")
	protected Boolean betterOffer;

	/**
	 * Only the numeric amount is stored, with up to 19 digits, 5 of them after the decimal point.
	 * The currency is not kept here.
	 */
	@Column(name = "ESTIMATE_AMOUNT", precision = 19, scale = 5)
	protected BigDecimal estimateAmount;

	@Column(name = "NAME")
	@Description(name = "오퍼 이름")
	protected String name;

	@Column(name = "MARKETING_MESSAGE")
	@Description(name = "마케팅 메시지")
	protected String marketingMessage;

	@Column(name = "IMAGE_URL")
	@Description(name = "이미지 URL")
	protected String imageUrl;

	@Override
	public Money getEstimateAmount() {
		// Throws NullPointerException when no order is set, because the currency is read from the
		// order.
		return MoneyUtil.getMoney(this.estimateAmount, this.order.getCurrency());
	}

	@Override
	public void setEstimateAmount(Money estimateAmount) {
		// Any currency carried by the argument is dropped and only its amount is kept; null clears
		// the column.
		this.estimateAmount = estimateAmount == null ? null : estimateAmount.getAmount();
	}

	@Override
	public Boolean isChosen() {
		// A null flag, such as on a row never marked, reads as false here, while getChosen returns
		// the raw null.
		return BooleanUtils.toBooleanDefaultIfNull(this.chosen, false);
	}

	@Override
	public Boolean isBetterOffer() {
		return BooleanUtils.toBooleanDefaultIfNull(this.betterOffer, false);
	}

	@Override
	public boolean isSpecificOrderItemOffer() {
		// True only when an offer is present, its type is ORDER_ITEM and an order item id is set.
		// For example, an ORDER_ITEM offer with order item id 42 yields true, the same offer with
		// no id yields false, and any other offer type yields false.
		return getOffer() != null && EnumTypeUtil.equals(getOffer().getType(), OfferType.ORDER_ITEM) && getOrderItemId() != null;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public Order getOrder() {
		return order;
	}

	@Override
	public Offer getOffer() {
		return offer;
	}

	@Override
	public Long getOrderItemId() {
		return orderItemId;
	}

	@Override
	public CustomerOffer getCustomerOffer() {
		return customerOffer;
	}

	@Override
	public String getAssignableOfferCode() {
		return assignableOfferCode;
	}

	/**
	 * Raw accessors that keep null, unlike isChosen and isBetterOffer, which map it to false.
	 */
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
	public String getMarketingMessage() {
		return marketingMessage;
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
	public void setOrder(final Order order) {
		this.order = order;
	}

	@Override
	public void setOffer(final Offer offer) {
		this.offer = offer;
	}

	@Override
	public void setOrderItemId(final Long orderItemId) {
		this.orderItemId = orderItemId;
	}

	@Override
	public void setCustomerOffer(final CustomerOffer customerOffer) {
		this.customerOffer = customerOffer;
	}

	@Override
	public void setAssignableOfferCode(final String assignableOfferCode) {
		this.assignableOfferCode = assignableOfferCode;
	}

	/**
	 * Null is accepted and stored as is; the is-prefixed accessors then report false.
	 */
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
	public void setMarketingMessage(final String marketingMessage) {
		this.marketingMessage = marketingMessage;
	}

	@Override
	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
