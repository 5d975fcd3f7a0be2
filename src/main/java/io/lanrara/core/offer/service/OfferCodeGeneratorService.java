/*
 * Contract for issuing an offer code from a generator definition to a recipient, recording
 * generator history, and finding generators by id, alias or linked offer id.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.OfferCodeGeneratorHistory;
import io.lanrara.core.offer.domain.dto.OfferCodeGenerateContext;
import io.lanrara.core.offer.service.exception.OfferCodeGeneratorException;

public interface OfferCodeGeneratorService {
    /**
     * Declares OfferCodeGeneratorException for callers to handle when a code cannot be issued for
     * the given generator and context.
     */
    String generate(OfferCodeGenerator offercodeGenerator, OfferCodeGenerateContext context) throws OfferCodeGeneratorException;

    OfferCodeGeneratorHistory saveOfferCodeGeneratorHistory(OfferCodeGeneratorHistory history);

    OfferCodeGenerator findOfferCodeGeneratorById(Long id);

    OfferCodeGenerator findOfferCodeGeneratorByAlias(String alias);

    OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId);
}
