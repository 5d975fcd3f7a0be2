/*
 * Declares a persisted entity tying a Claim to the OfferInfo it broke and the Money amount lost,
 * with an id and get/set pairs for each, plus a clone that returns a new instance.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferInfo;

public interface BrokenOffer extends EssentialEntity, SiteAware {

	/**
	 * Gets the id for this entity
	 *
	 * @return the id
	 */
	@Override
	Long getId();

	void setId(Long id);

	Claim getClaim();

	void setClaim(Claim claim);

	OfferInfo getOfferInfo();

	void setOfferInfo(OfferInfo offerInfo);

	Money getBrokenAmount();

	void setBrokenAmount(Money brokenAmount);

	BrokenOffer clone();

}
