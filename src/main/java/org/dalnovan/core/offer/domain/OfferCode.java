package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AliasGroup;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;

/**
 * A code that a customer enters to add an offer to an order. A code may limit how many times it
 * is used altogether and carries its own availability window.
 */
public interface OfferCode extends EssentialEntity, SoftDelete, AvailableDatetime, AliasGroup {

    @Override
    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    String getOfferCode();

    /**
     * The code text must be unique across all codes; the entity maps it to a unique column.
     */
    void setOfferCode(String offerCode);

    /**
     * How many times the code may be used altogether; 0 or null for no limit.
     */
    Integer getMaxUses();

    void setMaxUses(Integer maxUses);

    /**
     * Exactly one of this and isLimitedUse is true, and an unset limit counts as unlimited.
     */
    boolean isUnlimitedUse();

    boolean isLimitedUse();
}
