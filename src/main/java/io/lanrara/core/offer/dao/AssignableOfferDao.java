/*
 * Defines the persistence operations for assignable offers: fetching offers by id, code or
 * download rules, and managing their product or category mappings. Mappings are versioned by
 * creation time, so callers read the latest mapping of a type and can remove older ones. The
 * operations also expose flushing, a mapping version code and the rule cross-references of an
 * offer.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferMapping;
import io.lanrara.core.offer.domain.AssignableOfferRuleXref;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.offer.service.type.AssignableOfferMappingType;

import java.time.LocalDateTime;
import java.util.List;

public interface AssignableOfferDao {
    List<AssignableOfferMapping> getAssignableOfferMappings(Long offerId, AssignableOfferMappingType assignableOfferMappingType);

    List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds);

    AssignableOffer findAssignableOfferByCode(String code);

    List<AssignableOffer> getAllAssignableOffers();

    AssignableOfferMapping createAssignableOfferMapping(AssignableOfferMappingType assignableOfferMappingType);

    AssignableOffer save(AssignableOffer assignableOffer);

    void saveAssignableOfferMapping(AssignableOfferMapping assignableOfferMapping);

    /**
     * Takes the creation time of the newest mapping of the given type as the cut-off for deleting
     * that type's mappings.
     */
    void removeOldVersionMappings(LocalDateTime latestMappingAt, AssignableOfferMappingType assignableOfferMappingType);

    AssignableOffer findAssignableOfferById(Long id);

    void flush();

    String getAssignableOfferMappingVersionCode();

    /**
     * Gives the most recently created mapping of the given type, or whatever the single-element
     * helper returns when none exists.
     */
    AssignableOfferMapping getLatestAssignableOfferMapping(AssignableOfferMappingType assignableOfferMappingType);

    List<AssignableOffer> getAllDownloadableAssignableOffers(AssignableOfferDownloadType assignableOfferDownloadType);

    List<AssignableOfferRuleXref> getAssignableOfferRuleXrefs(AssignableOffer offer);
}
