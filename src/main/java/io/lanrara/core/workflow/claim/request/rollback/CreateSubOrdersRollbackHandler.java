/*
 * Removes the sub-orders made by the CreateSubOrders step when a claim workflow rolls back. The
 * stage's ClaimActivityState carries its results as attributes: a replaced order under
 * CREATE_REPLACED_ORDER and an exchange order under CREATE_EXCHANGE_ORDER. Each key that is
 * present is undone on its own. A replaced order is deleted and its origin placed order reloaded.
 * For an exchange order, the link from a return claim is cleared first. Transactions drawn from
 * parent transactions are then detached and those parents' amounts returned, and the exchange
 * order is deleted last.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.CreateSubOrders;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.springframework.stereotype.Service;

@Service("rcmCreateSubOrdersRollbackHandler")
public class CreateSubOrdersRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity, ProcessContext<ClaimOperationRequest> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        if(MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(CreateSubOrders.STAGE)) {
            ClaimActivityState<Order> state = (ClaimActivityState)stateConfigurations.get(CreateSubOrders.STAGE);
            if (state.getAttributes().containsKey("CREATE_REPLACED_ORDER")) {
                Order order = (Order) state.getAttributes().get("CREATE_REPLACED_ORDER");
                // The placed order reference is taken while the replaced order still exists, then
                // reloaded once that order is deleted.
                PlacedOrder placedOrder = order.getOriginPlacedOrder();
                orderService.deleteOrder(order);
                orderService.reloadOrder(placedOrder);

            }
            if (state.getAttributes().containsKey("CREATE_EXCHANGE_ORDER")) {
                // Only a ClaimReturn has its exchange order reference cleared and saved; a null
                // claim or any other claim type is left unchanged.
                if (processContext.getSeedData().getClaim() != null) {
                    Claim claim = processContext.getSeedData().getClaim();
                    if(claim instanceof ClaimReturn) {
                        ClaimReturn claimReturn = (ClaimReturn) claim;
                        claimReturn.setExchangeOrder(null);
                        claimService.save(claimReturn);
                    }
                }
                ExchangeOrder order = (ExchangeOrder)state.getAttributes().get("CREATE_EXCHANGE_ORDER");
                if (CollectionUtils.isNotEmpty(order.getPayments())) {
                    for (OrderPayment payment : order.getPayments()) {
                        // Only active payments are unwound; inactive ones keep their transactions
                        // and links.
                        if (payment.isActive()) {
                            for (PaymentTransaction transaction : payment.getTransactions()) {
                                PaymentTransaction originTransaction = transaction.getParentTransaction();
                                // Transactions without a parent have nothing to restore and are
                                // skipped.
                                if (originTransaction == null) {
                                    continue;
                                }
                                // The child is unlinked and saved first, so it no longer refers to
                                // the parent that is about to be deactivated and removed.
                                transaction.setParentTransaction(null);
                                orderPaymentService.save(transaction);
                                OrderPayment originPayment = originTransaction.getOrderPayment();

                                // The parent transaction's amount, not the child's, is added back:
                                // an original payment of 100 and a parent transaction of 30 give
                                // 130. The parent is then deactivated, marked unsuccessful and
                                // dropped from that payment's transactions.
                                originPayment.setAmount(originPayment.getAmount().add(originTransaction.getAmount()));
                                originTransaction.setActive(false);
                                originTransaction.setSuccess(false);
                                orderPaymentService.save(originTransaction);
                                originPayment.getTransactions().remove(originTransaction);
                                orderPaymentService.save(originPayment);
                            }
                        }
                    }
                }
                // The exchange order is deleted only after its payments have been unwound.
                orderService.deleteOrder(order);


            }
        }
    }
}
