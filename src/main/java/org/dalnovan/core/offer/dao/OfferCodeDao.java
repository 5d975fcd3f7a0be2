package org.dalnovan.core.offer.dao;

import java.util.List;

import org.dalnovan.core.offer.domain.OfferCode;

/**
 * Data access for offer codes.
 */
public interface OfferCodeDao {

    OfferCode create();

    /**
     * Returns the managed instance from merge. The argument itself does not become managed.
     */
    OfferCode save(OfferCode offerCode);

    void delete(OfferCode offerCode);

    OfferCode readOfferCodeById(Long offerCodeId);

    /**
     * The code with the given text, archived codes left out; null when there is none.
     */
    OfferCode readOfferCodeByCode(String code);

    /**
     * The codes that are not archived and can be used now.
     */
    List<OfferCode> readAvailableOfferCodes();
}
