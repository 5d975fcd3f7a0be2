/*
 * Describes an offer that might apply to an order, stored as one row per candidate. Each row holds
 * the order, the offer or customer offer, an optional order item id, and display data such as
 * name, image and marketing message. Flags record whether the customer chose the offer and whether
 * it beats the result currently applied, along with an estimated amount.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

/**
 * 주문에 적용될 수 있는 후보 Offer 를 Order 내부에 개별 Row 로 제공한다.
 */
public interface CandidateOffer extends Serializable, SiteAware, Priority {

	Long getId();

	void setId(Long id);

	Order getOrder();

	void setOrder(Order order);

	Offer getOffer();

	void setOffer(Offer offer);

	String getAssignableOfferCode();

	void setAssignableOfferCode(String assignableOfferCode);

	Long getOrderItemId();

	void setOrderItemId(Long orderItemId);

	CustomerOffer getCustomerOffer();

	void setCustomerOffer(CustomerOffer customerOffer);

	String getName();

	void setName(String name);

	String getImageUrl();

	void setImageUrl(String imageUrl);

	Money getEstimateAmount();

	void setEstimateAmount(Money estimateAmount);

	Boolean isChosen();

	void setChosen(Boolean chosen);

	Boolean isBetterOffer();

	void setBetterOffer(Boolean betterOffer);

	boolean isSpecificOrderItemOffer();

	String getMarketingMessage();

	void setMarketingMessage(String marketingMessage);
}
