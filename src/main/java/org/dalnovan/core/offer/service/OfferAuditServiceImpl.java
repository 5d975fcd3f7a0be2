package org.dalnovan.core.offer.service;

import io.lanrara.core.offer.service.extension.OfferAuditServiceExtensionManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.dao.OfferAuditDao;
import org.dalnovan.core.offer.domain.OfferAudit;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Offer audits: one is recorded for each offer used by an order. Removing audits archives them,
 * so that the uses are given back and can be taken again by reverting.
 */
@Service("blOfferAuditService")
public class OfferAuditServiceImpl implements OfferAuditService {

    @Resource(name = "blOfferAuditDao")
    protected OfferAuditDao offerAuditDao;

    @Resource(name = "rcmOfferAuditServiceExtensionManager")
    protected OfferAuditServiceExtensionManager extensionManager;

    @Override
    public OfferAudit readAuditById(Long id) {
        return offerAuditDao.readAuditById(id);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OfferAudit save(OfferAudit offerAudit) {
        return offerAuditDao.save(offerAudit);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void delete(OfferAudit offerAudit) {
        offerAuditDao.delete(offerAudit);
    }

    @Override
    public OfferAudit create() {
        return offerAuditDao.create();
    }

    /**
     * An extension handler may give the count; otherwise the customer's audits of the offer are
     * counted.
     */
    @Override
    public Long countUsesByCustomer(Long customerId, Long offerId) {
        ExtensionResultHolder<Integer> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = extensionManager.getProxy().countUsesByCustomer(erh, customerId, offerId);
        // A handler's count is used only when it does not report NOT_HANDLED and leaves a result
        // in the holder. The Integer is widened to the Long returned.
        if (status != ExtensionResultStatusType.NOT_HANDLED && erh.getResult() != null) {
            return erh.getResult().longValue();
        }
        // Reached when no handler answered or a handler left the holder empty.
        return offerAuditDao.countUsesByCustomer(customerId, offerId);
    }

    @Override
    public Long countOfferCodeUses(Long offerCodeId) {
        return offerAuditDao.countOfferCodeUses(offerCodeId);
    }

    /**
     * Archives those of the given audits that belong to the customer and returns their ids.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public List<Long> removeOfferAudits(Long customerId, List<Long> offerAuditIds) {
        List<Long> removed = new ArrayList<>();
        // A null list is treated as empty, and the result is then an empty list.
        for (Long id : CollectionUtils.emptyIfNull(offerAuditIds)) {
            OfferAudit audit = offerAuditDao.readAuditById(id);
            // A null customerId matches audits of any customer. Missing and already archived
            // audits are skipped, so the returned ids are only those archived by this call.
            if (audit != null && (customerId == null || customerId.equals(audit.getCustomerId())) && !audit.isArchived()) {
                audit.setArchived(true);
                // Each audit is saved within the one transaction. A runtime exception rolls back
                // the archiving of all of them.
                offerAuditDao.save(audit);
                removed.add(id);
            }
        }
        return removed;
    }

    /**
     * The ids of the customer's (not archived) audits of the given offers.
     */
    @Override
    public List<Long> getOfferAudits(Long customerId, List<Long> offerIds) {
        return offerAuditDao.getOfferAudits(customerId, offerIds);
    }

    /**
     * Takes archived audits back into use.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void revertOfferAudits(List<Long> offerAuditIds) {
        // A null list is treated as empty.
        for (Long id : CollectionUtils.emptyIfNull(offerAuditIds)) {
            OfferAudit audit = offerAuditDao.readAuditById(id);
            // Only archived audits are restored. Missing ids and audits still in use are skipped
            // without notice.
            if (audit != null && audit.isArchived()) {
                audit.setArchived(false);
                offerAuditDao.save(audit);
            }
        }
    }
}
