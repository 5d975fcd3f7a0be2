/*
 * Contract for a site-aware record of an offer that a cancellation claim took away from an order:
 * the claim, the lost offer's info, the amount lost and a copy operation.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferInfo;

public interface BrokenOffer extends EssentialEntity, SiteAware {

	@Override
	public Long getId();
	public void setId(Long id);

	ClaimCancel getClaimCancel();
	void setClaimCancel(ClaimCancel claimCancel);
	public OfferInfo getOfferInfo();
	public void setOfferInfo(OfferInfo offerInfo);
	public Money getBrokenAmount();
	public void setBrokenAmount(Money brokenAmount);
	
	public BrokenOffer clone();
	
}
