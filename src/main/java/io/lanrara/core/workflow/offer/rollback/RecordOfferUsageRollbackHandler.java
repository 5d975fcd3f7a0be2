/*
 * Undoes recorded offer usage when checkout rolls back. It deletes each offer audit saved in the
 * activity state under "RecordOfferUsageActivity", then asks the offer service to restore the
 * customer offers tied to the order's candidate offers.
 */
package io.lanrara.core.workflow.offer.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.workflow.checkout.CheckoutSeed;
import io.lanrara.core.workflow.state.OfferActivityState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.offer.domain.OfferAudit;
import org.dalnovan.core.offer.service.OfferAuditService;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Component;

@Component("blRecordOfferUsageRollbackHandler")
public class RecordOfferUsageRollbackHandler implements RollbackHandler<CheckoutSeed> {

    @Resource(name = "blOfferAuditService")
    protected OfferAuditService offerAuditService;
    @Resource(name = "blOfferService")
    protected OfferService offerService;

    /**
     * Expects the state map to hold an entry under "RecordOfferUsageActivity"; the audits in it
     * are the ones to remove.
     */
    @Override
    public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> context, Map<String, ActivityState> stateConfiguration
    ) throws RollbackFailureException {
        Order order = context.getSeedData().getOrder();
        OfferActivityState<Order> rollbackState = (OfferActivityState<Order>) stateConfiguration.get("RecordOfferUsageActivity");
        List<Long> offerIds = new ArrayList<>();
        // A null audit list is treated as empty, so nothing is deleted and the loop is skipped.
        for(OfferAudit audit : CollectionUtils.emptyIfNull(rollbackState.getOfferAudits())) {
            offerIds.add(audit.getOfferId());
            offerAuditService.delete(audit);
        }

        // Runs whether or not any audits were found, so customer offers are still restored when
        // the audit list is empty.
        restoreCustomerOffers(order);
    }

    protected void restoreCustomerOffers(Order order) {
        Customer customer = order.getCustomer();

        // Only active users have their customer offers restored; for other customers nothing is
        // restored.
        if (customer.isActiveUser()) {
            for (CandidateOffer candidateOffer : CollectionUtils.emptyIfNull(order.getCandidateOffers())) {
                offerService.restoreCustomerOfferIfNeeded(customer, candidateOffer.getCustomerOffer());
            }
        }
    }
}
