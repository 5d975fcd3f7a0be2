/*
 * Operations to find offer code generators by alias, id or linked offer, and to save generator
 * history.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.OfferCodeGeneratorHistory;

public interface OfferCodeGeneratorDao {
    OfferCodeGenerator findOfferCodeGeneratorByAlias(String alias);

    OfferCodeGenerator findOfferCodeGeneratorById(Long id);

    OfferCodeGeneratorHistory save(OfferCodeGeneratorHistory offerCodeGeneratorHistory);

    OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId);
}
