package org.dalnovan.common.currency.util;

import java.math.BigDecimal;
import java.util.Currency;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;

/**
 * Conversions between the currency entity and Money.
 */
public class BroadleafCurrencyUtils {

    /**
     * The java currency of the entity, or null when the entity (or its code) is missing.
     */
    public static Currency getCurrency(BroadleafCurrency currency) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not in ISO 4217.
        return currency == null || currency.getCurrencyCode() == null ? null : Currency.getInstance(currency.getCurrencyCode());
    }

    /**
     * The amount in the given currency (the default currency when there is none).
     */
    public static Money getMoney(BigDecimal amount, BroadleafCurrency currency) {
        return new Money(amount, getCurrency(currency));
    }

    public static Money getMoney(BroadleafCurrency currency) {
        // Zero in the given currency, for example 0 USD.
        return getMoney(BigDecimal.ZERO, currency);
    }
}
