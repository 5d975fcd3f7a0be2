/*
 * Declares data access for assignable offers and their product mappings. It covers lookups by
 * product id, id list, code and id, plus creating and saving mappings. It also declares bulk
 * removal of mappings keyed on a latest-mapping timestamp, finding the newest mapping, flushing
 * pending changes and reading a version code.
 */
package org.dalnovan.core.offer.dao;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.offer.domain.AssignableOffer;
import org.dalnovan.core.offer.domain.AssignableOfferProductMapping;

public interface AssignableOfferDao {

    List<AssignableOfferProductMapping> getAssignableOfferProductMappings(Long productId);

    List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds);

    AssignableOffer findAssignableOfferByCode(String code);

    List<AssignableOffer> getAllAssignableOffers();

    AssignableOfferProductMapping create();

    AssignableOffer save(AssignableOffer assignableOffer);

    void save(AssignableOfferProductMapping mapping);

    void removeOldVersionProductMappings(LocalDateTime latestMappingAt);

    AssignableOffer findAssignableOfferById(Long id);

    void flush();

    String getVersionCode();

    AssignableOfferProductMapping getLatestAssignableOfferProductMapping();
}
