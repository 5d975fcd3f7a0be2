/*
 * Looks up offer code generators by alias, id or owning offer id, and saves history records for
 * those generators.
 */
package org.dalnovan.core.offer.dao;

import org.dalnovan.core.offer.domain.OfferCodeGenerator;
import org.dalnovan.core.offer.domain.OfferCodeGeneratorHistory;

/**
 * Data access object for {@link OfferCodeGenerator}
 */
public interface OfferCodeGeneratorDao {

    OfferCodeGenerator findOfferCodeGeneratorByAlias(String alias);

    OfferCodeGenerator findOfferCodeGeneratorById(Long id);

    OfferCodeGeneratorHistory save(OfferCodeGeneratorHistory history);

    OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId);

}
