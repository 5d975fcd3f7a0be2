/*
 * Offer code generator operations: issuing a random code from a generator to a customer or to an
 * explicit recipient, recording who a code was sent to, and looking generators up by id, alias or
 * offer id.
 */
package org.dalnovan.core.offer.service;

import org.dalnovan.core.offer.domain.OfferCodeGenerator;
import org.dalnovan.core.offer.domain.OfferCodeGeneratorHistory;
import org.dalnovan.core.offer.domain.dto.OfferCodeRecipientDTO;
import org.dalnovan.core.offer.service.exception.OfferCodeGeneratorException;
import org.dalnovan.profile.core.domain.Customer;

public interface OfferCodeGeneratorService {

    /**
     * Convenience form taking a customer, which the implementation wraps in a recipient DTO.
     */
    String generate(OfferCodeGenerator offerCodeGenerator, Customer customer) throws OfferCodeGeneratorException;

    String generate(
            OfferCodeGenerator offerCodeGenerator,
            OfferCodeRecipientDTO recipientDTO) throws OfferCodeGeneratorException;

    OfferCodeGeneratorHistory saveOfferCodeGeneratorHistory(OfferCodeGeneratorHistory offerCodeGeneratorHistory);

    OfferCodeGenerator findOfferCodeGeneratorById(Long id);

    OfferCodeGenerator findOfferCodeGeneratorByAlias(String alias);

    OfferCodeGenerator findOfferCodeGeneratorByOfferId(Long offerId);
}
