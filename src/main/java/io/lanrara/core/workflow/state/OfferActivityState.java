/*
 * Holds, for a workflow stage and entity, a list of offer audit entities and a separate list of
 * Long ids. Both start null, are stored and returned by reference, and are not kept matched to
 * each other.
 */
package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;

import java.util.List;

import org.dalnovan.core.offer.domain.OfferAudit;

public class OfferActivityState<T> extends AbstractActivityState<T> {

    protected List<OfferAudit> offerAudits;
    protected List<Long> offerAuditIds;

    public OfferActivityState(final String stage, final T entity) {
        super(stage, entity);
    }

    public List<OfferAudit> getOfferAudits() {
        return offerAudits;
    }

    public List<Long> getOfferAuditIds() {
        return offerAuditIds;
    }

    public void setOfferAudits(final List<OfferAudit> offerAudits) {
        this.offerAudits = offerAudits;
    }

    public void setOfferAuditIds(final List<Long> offerAuditIds) {
        this.offerAuditIds = offerAuditIds;
    }
}
