/*
 * Reverses the payment side of an exchange order when the exchange submit workflow rolls back,
 * provided a state was recorded under ExchangeOrderSubmit.STAGE. Each payment on the exchange
 * order is flagged archived. Each of its transactions is marked unsuccessful, archived and saved.
 * A successful transaction that has a parent transaction also gets that parent marked failed and
 * archived, and its own amount is given back to the parent's order payment.
 */
package io.lanrara.core.workflow.claim.request.exchange.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;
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
public class ExchangePaymentRollbackHandler implements RollbackHandler<ExchangeOrderRequest> {

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ExchangeOrderRequest>> activity, ProcessContext<ExchangeOrderRequest> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        if(MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(ExchangeOrderSubmit.STAGE)) {
            ExchangeOrderRequest request = processContext.getSeedData();
            request.getClaimReturn();
            ExchangeOrder eo = request.getExchangeOrder();
            // A request without an exchange order is skipped, and emptyIfNull lets a null payment
            // list act as an empty one.
            if (eo != null) {
                for (OrderPayment op : CollectionUtils.emptyIfNull(eo.getPayments())) {
                    op.setArchived(true);
                    for (PaymentTransaction tx : op.getTransactions()) {
                        // BooleanUtils.toBoolean returns false for a null success flag, so only
                        // transactions explicitly marked successful touch their parent. Example: a
                        // parent order payment of 50 and a child transaction of 20 leave the
                        // parent payment at 70.
                        if(BooleanUtils.toBoolean(tx.getSuccess()) && tx.getParentTransaction() != null) {
                            PaymentTransaction parent = tx.getParentTransaction();
                            parent.setSuccess(false);
                            parent.setArchived(true);
                            orderPaymentService.save(parent);
                            parent.getOrderPayment().setAmount(parent.getOrderPayment().getAmount().add(tx.getAmount()));

                            orderPaymentService.save(parent.getOrderPayment());

                        }
                        tx.setSuccess(false);
                        tx.setArchived(true);
                        orderPaymentService.save(tx);
                    }

                }
            }
        }
    }
}
