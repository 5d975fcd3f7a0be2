/*
 * Contract for an offer proposed for a checkout order. It links the order to an Offer and carries
 * display data as plain strings (an assignable offer code, a name and an image URL) alongside an
 * estimated Money amount. The chosen and better-offer flags hold the selection state, and the site
 * and priority values come from the parent interfaces.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.CheckoutOrder;

public interface CandidateOffer extends Serializable, SiteAware, Priority {

    Long getId();

    void setId(Long id);

    CheckoutOrder getCheckoutOrder();

    void setCheckoutOrder(CheckoutOrder checkoutOrder);

    Offer getOffer();

    void setOffer(Offer offer);

    String getAssignableOfferCode();

    void setAssignableOfferCode(String assignableOfferCode);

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

}
