package org.dalnovan.common.currency.service;

import org.dalnovan.common.currency.domain.BroadleafCurrency;

/**
 * Finds the currencies of the shop.
 */
public interface BroadleafCurrencyService {

    /**
     * The currency marked as default, or null when none is.
     */
    BroadleafCurrency findDefaultBroadleafCurrency();

    /**
     * Null for a null code, or when no currency has that code.
     */
    BroadleafCurrency findCurrencyByCode(String currencyCode);
}
