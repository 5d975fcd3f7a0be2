/*
 * Rolls back exchange-order payments for a claim submit workflow, but only when the state
 * configurations contain the ExchangeOrderSubmit stage. It takes the ClaimReturn from the process
 * context's seed data, flags each payment of its exchange order as archived, and marks each of
 * their transactions unsuccessful and archived. A successful transaction that has a parent also
 * archives that parent and adds its own amount back to the parent's payment. Each changed
 * transaction, parent and parent payment is saved through OrderPaymentService.
 */
package io.lanrara.core.workflow.claim.submit.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.submit.ExchangeOrderSubmit;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.springframework.stereotype.Service;

@Service("rcmExchangePaymentRollbackHandler")
public class ExchangePaymentRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
                              ProcessContext<ClaimOperationRequest> processContext,
                              Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {

        // Check rollback configuration for this handler
        if (MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(ExchangeOrderSubmit.STAGE)) {
            ClaimOperationRequest request = processContext.getSeedData();
            // The cast requires the claim in this workflow to be a ClaimReturn; any other claim
            // type raises ClassCastException here.
            ClaimReturn claimReturn = (ClaimReturn) request.getClaim();

            ExchangeOrder eo = claimReturn.getExchangeOrder();
            // Without an exchange order there is nothing to roll back.
            if (eo != null) {
                // emptyIfNull turns a null payment list into an empty loop.
                for (OrderPayment op : CollectionUtils.emptyIfNull(eo.getPayments())) {
                    op.setArchived(true);
                    for (PaymentTransaction tx : op.getTransactions()) {
                        // Only successful transactions with a parent adjust that parent: a
                        // successful child of 5,000 whose parent's payment holds 20,000 leaves
                        // that payment at 25,000 and the parent unsuccessful and archived.
                        if (BooleanUtils.toBoolean(tx.getSuccess()) && tx.getParentTransaction() != null) {
                            PaymentTransaction parent = tx.getParentTransaction();
                            parent.setSuccess(false);
                            parent.setArchived(true);
                            orderPaymentService.save(parent);

                            // Give the amount back to the parent transaction's payment
                            parent.getOrderPayment().setAmount(parent.getOrderPayment().getAmount().add(tx.getAmount()));
                            orderPaymentService.save(parent.getOrderPayment());
                        }

                        // Every transaction of the payment ends up unsuccessful and archived,
                        // whatever its earlier state.
                        tx.setSuccess(false);
                        tx.setArchived(true);
                        orderPaymentService.save(tx);
                    }
                }
            }
        }
    }
}
