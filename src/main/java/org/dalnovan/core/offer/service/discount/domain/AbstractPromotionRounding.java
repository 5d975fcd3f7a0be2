package org.dalnovan.core.offer.service.discount.domain;

import java.math.RoundingMode;

/**
 * Base of the objects that hold the rounding of computed offer amounts: rounded, to two decimal
 * places, half to even, unless a subclass or caller changes it.
 */
public abstract class AbstractPromotionRounding implements PromotionRounding {

    /**
     * When false, amounts keep their computed scale, which is five places for percentage offers.
     */
    protected boolean roundOfferValues = true;
    protected int roundingScale = 2;
    /**
     * HALF_EVEN at scale 2 gives 2.345 -> 2.34 and 2.355 -> 2.36.
     */
    protected RoundingMode roundingMode = RoundingMode.HALF_EVEN;

    @Override
    public boolean isRoundOfferValues() {
        return roundOfferValues;
    }

    public void setRoundOfferValues(final boolean roundOfferValues) {
        this.roundOfferValues = roundOfferValues;
    }

    @Override
    public int getRoundingScale() {
        return roundingScale;
    }

    public void setRoundingScale(final int roundingScale) {
        this.roundingScale = roundingScale;
    }

    @Override
    public RoundingMode getRoundingMode() {
        return roundingMode;
    }

    public void setRoundingMode(final RoundingMode roundingMode) {
        this.roundingMode = roundingMode;
    }
}
