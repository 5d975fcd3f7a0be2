/*
 * Contract for reading, creating, saving and deleting offer audits, counting uses per customer or
 * per offer code, and removing, listing or reverting audits by id.
 */
package org.dalnovan.core.offer.service;

import java.util.List;

import org.dalnovan.core.offer.domain.OfferAudit;

public interface OfferAuditService {
    OfferAudit readAuditById(Long id);

    OfferAudit save(OfferAudit offerAudit);

    void delete(OfferAudit offerAudit);

    OfferAudit create();

    Long countUsesByCustomer(Long customerId, Long offerId);

    Long countOfferCodeUses(Long offerCodeId);

    List<Long> removeOfferAudits(Long customerId, List<Long> offerAuditIds);

    List<Long> getOfferAudits(Long customerId, List<Long> offerAuditIds);

    void revertOfferAudits(List<Long> offerAuditIds);
}
