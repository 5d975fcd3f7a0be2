/*
 * Defines one line of a claim: the OrderItem it concerns, the claimed quantity, prorated and
 * estimated Money amounts, and its ClaimItemFGItemXref links. Its claim back-reference is the
 * field that ClaimImpl's item list is mapped by.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.util.List;

import org.dalnovan.common.money.Money;

public interface ClaimItem extends EssentialEntity, SiteAware {
    @Override
    Long getId();

    void setId(Long id);

    Claim getClaim();

    void setClaim(Claim claim);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    List<ClaimItemFGItemXref> getClaimItemFGItemXrefs();

    void setClaimItemFGItemXrefs(List<ClaimItemFGItemXref> claimItemFGItemXrefs);

    Integer getQuantity();

    void setQuantity(Integer quantity);

    Money getProratedAmount();

    void setProratedAmount(Money proratedAmount);

    Money getEstimateAmount();

    void setEstimateAmount(Money amount);

    boolean isUsingOrderItem();

    void setUsingOrderItem(Boolean usingOrderItem);

    /**
     * ClaimImpl.clone calls this for each item, then sets the copy's claim to the cloned claim.
     */
    ClaimItem clone();
}
