package org.dalnovan.core.offer.service.discount.domain;

import java.math.BigDecimal;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferDiscountType;

/**
 * Works out what an offer takes off a price.
 */
public final class PromotableOfferUtility {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private PromotableOfferUtility() {
    }

    /**
     * The amount that the holder's offer takes off the given price, read by its discount type:
     * PERCENT_OFF takes the value as a percentage of the price, AMOUNT_OFF takes the value itself,
     * FIX_PRICE takes what lies above the value. The result is never negative nor more than the
     * price, and is rounded as the rounding says.
     *
     * @param currentPriceDetailValue the price the offer applies to
     * @param offerUnitValue the value of the offer (or of its tier)
     * @param offerHolder the offer and the currency
     * @param rounding the rounding of the result
     */
    public static Money computeAdjustmentValue(Money currentPriceDetailValue, BigDecimal offerUnitValue, OfferHolder offerHolder, PromotionRounding rounding) {
        BroadleafCurrency currency = offerHolder == null ? null : offerHolder.getCurrency();
        if (currentPriceDetailValue == null || offerUnitValue == null) {
            // A missing price or offer value takes nothing off rather than failing.
            return zero(currency);
        }
        Offer offer = offerHolder == null ? null : offerHolder.getOffer();
        OfferDiscountType discountType = offer == null ? null : offer.getDiscountType();
        BigDecimal price = currentPriceDetailValue.getAmount();

        BigDecimal adjustment;
        if (OfferDiscountType.PERCENT_OFF.equals(discountType)) {
            // Price 19.99 at 15 percent gives 2.99850 at five places, then 3.00 at scale 2 half to
            // even.
            adjustment = price.multiply(offerUnitValue).divide(HUNDRED, 5, java.math.RoundingMode.HALF_EVEN);
        } else if (OfferDiscountType.FIX_PRICE.equals(discountType)) {
            // Price 30 with a fixed price of 25 takes off 5; a fixed price of 40 gives -10, set to
            // zero below.
            adjustment = price.subtract(offerUnitValue);
        } else {
            // AMOUNT_OFF, and any offer without a discount type
            adjustment = offerUnitValue;
        }

        if (rounding != null && rounding.isRoundOfferValues()) {
            // Rounding comes before the clamps, so a capped result carries the price's own scale.
            adjustment = adjustment.setScale(rounding.getRoundingScale(), rounding.getRoundingMode());
        }
        if (adjustment.signum() < 0) {
            adjustment = BigDecimal.ZERO;
        }
        // The cap stops an amount-off from going past the price: 10 off a price of 6 takes off 6.
        if (adjustment.compareTo(price) > 0) {
            adjustment = price;
        }
        // Without a currency the amount is made in the default currency, as in zero.
        return currency == null ? new Money(adjustment) : new Money(adjustment, currency);
    }

    /**
     * Zero in the given currency (the default currency when none is given).
     */
    public static Money zero(BroadleafCurrency currency) {
        return currency == null ? new Money(BigDecimal.ZERO) : new Money(BigDecimal.ZERO, currency);
    }
}
