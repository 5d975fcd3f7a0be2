/*
 * Extends Order with checkout data: creation type, parameters, date, number and device. It also
 * covers the claims raised against the order, the claimed-order snapshots they produce,
 * latest-state totals, and candidate offers tracked by a version string.
 * shouldCalculateCandidateOffer, calculateCandidateOfferVersion and resetCandidateOfferVersion
 * work together to detect when the candidate offers have changed since the version was last
 * stored.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.util.type.DeviceType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CandidateOffer;
import org.dalnovan.core.order.service.type.CheckoutCreateType;

public interface CheckoutOrder extends Order {

	/**
	 * 후보 오퍼의 ID 를 '{candidateOffer.getId()}--' 형태로 이어 붙인 버전 문자열을 계산한다.
	 *
	 * @return 후보 오퍼 버전 문자열
	 */
	String calculateCandidateOfferVersion();

	public CheckoutCreateType getCheckoutCreatedType();

	public void setCheckoutCreatedType(CheckoutCreateType checkoutCreatedType);

	String getCheckoutParameters();

	void setCheckoutParameters(String checkoutParameters);

	LocalDateTime getCheckoutDate();

	void setCheckoutDate(LocalDateTime checkoutDate);

	boolean isSubmitted();

	Boolean isHidden();

	void setHidden(Boolean hidden);

	List<ClaimedOrder> getClaimedOrders();

	void setClaimedOrders(List<ClaimedOrder> claimedOrders);

	ClaimedOrder getLatestProcessedClaimedOrder();

	ClaimedOrder getLatestClaimedOrder();

	List<Claim> getClaims();

	void setClaims(List<Claim> claims);

	List<Claim> getClaimCancels();

	List<Claim> getClaimReturns();

	Money getRemainPaymentTotal();

	Money getLatestOrderTotal();

	Money getLatestSubTotal();

	Money getLatestTotalShipping();

	ClaimedOrder getClaimedOrder(Claim claim);

	String getCheckoutNumber();

	void setCheckoutNumber(String checkoutNumber);

	DeviceType getDeviceType();

	void setDeviceType(DeviceType deviceType);

	String getCandidateOfferVersion();

	void setCandidateOfferVersion(String candidateOfferVersion);

	/**
	 * Reports whether candidate offers should be recomputed, by checking the stored version
	 * against what calculateCandidateOfferVersion yields now.
	 */
	boolean shouldCalculateCandidateOffer();

	List<CandidateOffer> getCandidateOffers();

	void setCandidateOffers(List<CandidateOffer> candidateOffers);

	void resetCandidateOfferVersion();
}
