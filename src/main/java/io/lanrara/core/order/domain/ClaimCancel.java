/*
 * Contract for a cancel claim. It adds the offers the cancellation broke, both order-level and
 * item-level, their total amount, and the replaced orders the claim produced.
 */
package io.lanrara.core.order.domain;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;

public interface ClaimCancel extends Claim {

	public Money getBrokenOfferAmount();
	public List<BrokenOffer> getBrokenOffers();
	void setBrokenOffers(List<BrokenOffer> brokenOffers);
	
	public List<Offer> getBrokenOrderOffers();
	public List<Offer> getBrokenOrderItemOffers();
	
	public List<ReplacedOrder> getReplacedOrders();
	public void setReplacedOrders(List<ReplacedOrder> replacedOrders);

}
