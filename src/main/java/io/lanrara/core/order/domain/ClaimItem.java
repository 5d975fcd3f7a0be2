/*
 * Contract for one line of a claim. It links a claim to a fulfillment group item and carries the
 * requested, collected and confirmed quantities and amounts, the return statuses and a prorated
 * refund result. Two default methods derive values from the other getters: the order item is
 * reached through the fulfillment group item, and the available quantity depends on the claim's
 * availability.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.service.dto.ProratedResult;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;

public interface ClaimItem extends EssentialEntity, SiteAware, ExternalId {
	@Override
	Long getId();

	void setId(Long id);

	Claim getClaim();

	void setClaim(Claim claim);

	FulfillmentGroupItem getFulfillmentGroupItem();

	void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

	/**
	 * Returns null when no fulfillment group item is set instead of throwing. The getter is called
	 * twice, so it should return the same object each time.
	 */
	default OrderItem getOrderItem() {
		return getFulfillmentGroupItem() == null ? null : getFulfillmentGroupItem().getOrderItem();
	}

	Integer getQuantity();

	void setQuantity(Integer quantity);

	Money getItemAmount();

	void setItemAmount(Money itemAmount);

	Money getEstimateAmount();

	void setEstimateAmount(Money estimateAmount);

	Integer getCollectedQuantity();

	void setCollectedQuantity(Integer collectedQuantity);

	Money getConfirmedAmount();

	void setConfirmedAmount(Money confirmedAmount);

	Money getReturnAmount();

	Integer getConfirmedQuantity();

	void setConfirmedQuantity(Integer confirmedQuantity);

	boolean isConfirmed();

	void setConfirmed(Boolean confirmed);

	boolean isEntireCollected();

	Location getSalesLocation();

	void setSalesLocation(Location salesLocation);

	Long getExchangeSkuId();

	void setExchangeSkuId(Long exchangeSkuId);

	boolean isDispute();

	List<ClaimReturnItemStatus> getClaimReturnItemStatuses();

	void setClaimReturnItemStatuses(List<ClaimReturnItemStatus> claimReturnItemStatuses);

	ClaimItem clone();

	/**
	 * The claim must be non-null, and the quantity non-null when the claim is available, since the
	 * Integer is unboxed. For example, a quantity of 3 gives 3 on an available claim and 0
	 * otherwise.
	 */
	default int getAvailableQuantity() {
		return getClaim().isAvailable() ? getQuantity() : 0;
	}

	ProratedResult getProratedRefundPayment();

	void setProratedRefundPayment(ProratedResult proratedRefundPayment);
}
