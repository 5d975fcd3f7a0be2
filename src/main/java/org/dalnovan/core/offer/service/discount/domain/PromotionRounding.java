package org.dalnovan.core.offer.service.discount.domain;

import java.math.RoundingMode;

/**
 * How the amounts that offers work out are rounded.
 */
public interface PromotionRounding {

    /**
     * Whether computed adjustment values are rounded at all.
     */
    boolean isRoundOfferValues();

    /**
     * The number of decimal places rounded to.
     */
    int getRoundingScale();

    /**
     * The mode used when rounding to the scale above.
     */
    RoundingMode getRoundingMode();
}
