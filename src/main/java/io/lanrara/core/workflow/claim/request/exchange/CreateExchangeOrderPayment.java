/*
 * When the claim is an exchange, moves the claim's refund amount off the placed order's payments
 * and onto the exchange order. Each claim payment is drawn from refundable transactions of active
 * payments of the same type, with one TRANSFERRED transaction recorded per draw. If the
 * transferred sum differs from the refund amount, the confirmed transfers are archived as failed
 * and the step throws. Otherwise each transfer becomes a new exchange-order payment, the order is
 * saved, and the transfers are registered as rollback state.
 */
package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.common.util.IpAddressUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;

@RegisterActivity(
        value = "rcmCreateExchangeOrderPaymentActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "exchangeOrderCreate",
                        priority = 400,
                        rollbackHandler = "rcmExchangePaymentRollbackHandler"
                )

        }
)
public class CreateExchangeOrderPayment extends AbstractCreateExchangeOrderActivity {

    // Key under which this step's rollback state is stored and registered.
    public static final String STAGE = CreateExchangeOrderPayment.class.getSimpleName();

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
        ClaimReturn claimReturn = context.getSeedData().getClaimReturn();
        Order targetOrder = context.getSeedData().getTarget();
        ExchangeOrder exchangeOrder = context.getSeedData().getExchangeOrder();

        if (claimReturn.isClaimExchange()) {
            PlacedOrder po = claimReturn.getPlacedOrder();
            List<PaymentTransaction> confirmedTransactions = new ArrayList<>();
            PaymentTransaction failedTransaction = null;
            Money totalRefundAmount = new Money(BigDecimal.ZERO, exchangeOrder.getCurrency());
            Money transactedAmount = new Money(BigDecimal.ZERO, exchangeOrder.getCurrency());
            List<OrderPayment> payments = po.getPayments();

            // Compared at the end with the sum actually transferred. Any mismatch fails the step,
            // including claim payment amounts that do not add up to the refund amount.
            totalRefundAmount = totalRefundAmount.add(claimReturn.getRefundAmount());

            for (ClaimPayment refundPayment : claimReturn.getClaimPayments()) {
                Money amount = refundPayment.getAmount();
                PaymentType paymentType = refundPayment.getPaymentType();

                for (OrderPayment payment : payments) {
                    // Reset for each payment, so only this payment's own successful transfers are
                    // deducted from its amount.
                    Money transferredAmount = new Money(exchangeOrder.getCurrency());
                    if (payment.isActive() && payment.getType().equals(paymentType)) {

                        for (PaymentTransaction tx : payment.getTransactions()) {
                            // Stops drawing once the claim payment's remaining amount is no longer
                            // greater than an empty Money in the exchange order's currency.
                            if (!amount.greaterThan(new Money(exchangeOrder.getCurrency()))) {
                                break;
                            }
                            // Non-refundable transactions are skipped and contribute nothing.
                            if (!tx.getType().isRefundable()) {
                                continue;
                            }

                            Money subtract;
                            // Each draw takes the smaller of the transaction amount and what
                            // remains. For example, 10000 remaining against transactions of 6000
                            // and 8000 draws 6000, then 4000, leaving 0.
                            if (tx.getAmount().greaterThanOrEqual(amount)) {
                                subtract = amount;
                            } else {
                                subtract = tx.getAmount();
                            }
                            // The remaining amount drops before the save, so a failed save leaves
                            // transactedAmount short and the total check below fails.
                            amount = amount.subtract(subtract);
                            PaymentTransaction transaction = createPaymentTransaction(payment, tx, PaymentTransactionType.TRANSFERRED,
                                    subtract, "Due to ExchangeOrder. Order Id is " + exchangeOrder.getId());
                            try {
                                transaction = orderPaymentService.save(transaction);
                                // 정상적으로 처리된 금액을 누적합니다.
                                transactedAmount = transactedAmount.add(subtract);
                                transferredAmount = transferredAmount.add(subtract);

                                confirmedTransactions.add(transaction);
                            } catch (Exception e) {
                                // A failure ends only this payment's transaction loop, and other
                                // payments and claim payments are still tried. The last failing
                                // source transaction is named in the error.
                                failedTransaction = tx;
                                break;
                            }
                        }

                        // 정상 환불 처리된 금액만큼 원래 결제 건에서 금액을 제감합니다.
                        payment.setAmount(payment.getAmount().subtract(transferredAmount));
                    }

                }
            }

            // 요청된 환불 금액과 업데이트한 금액이 동일한지 확인합니다.
            if (!totalRefundAmount.equals(transactedAmount)) {
                // 업데이트가 실패했지만 이전에 확정된 업데이트가 존재하면 롤백합니다.
                for (PaymentTransaction tx : CollectionUtils.emptyIfNull(confirmedTransactions)) {
                    // Confirmed transfers are marked unsuccessful and archived before
                    // CANNOT_TRANSFER_PAYMENT is thrown. For example, a refund of 10000 with only
                    // 7000 transferred lands here.
                    tx.setSuccess(false);
                    tx.setArchived(true);

                    orderPaymentService.save(tx);
                }

                throw new WorkflowException(WorkflowErrorType.CANNOT_TRANSFER_PAYMENT, failedTransaction != null ? "Failed TX Id : " + failedTransaction.getId() : null);
            }

            for (PaymentTransaction tx : CollectionUtils.emptyIfNull(confirmedTransactions)) {
                // Each confirmed transfer is added to its source payment, which is saved. It is
                // then mirrored by a new exchange-order payment cloned from that source with the
                // transfer's amount.
                OrderPayment originPayment = tx.getOrderPayment();
                originPayment.addTransaction(tx);
                orderPaymentService.save(originPayment);

                OrderPayment op = orderPaymentService.create();
                op.setOrder(exchangeOrder);
                op = tx.getOrderPayment().clone(op, tx.getAmount());
                // The exchange order builds the new reference number from the cloned payment's
                // reference number.
                op.setReferenceNumber(createUniqueReferenceNumberUsingExchangeOrder(exchangeOrder, op));

                PaymentTransaction transaction = orderPaymentService.createTransaction();
                transaction.setType(PaymentTransactionType.AUTHORIZE_AND_CAPTURE);
                transaction.setOrderPayment(op);
                transaction = tx.clone(transaction);
                // After cloning, the new transaction takes the type of the refundable transaction
                // the transfer was drawn from.
                transaction.setType(tx.getParentTransaction().getType());
                op.addTransaction(transaction);
                exchangeOrder.getPayments().add(op);
            }

            exchangeOrder = (ExchangeOrder) orderService.save(exchangeOrder, false);

            // Records the target order and the confirmed transfers under STAGE and registers them
            // with this activity's rollback region and handler.
            ClaimActivityState<Order> rollbackState = new ClaimActivityState<Order>(STAGE, context.getSeedData().getTarget())
                    .withConfirmedTransactions(confirmedTransactions);
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(),
                    rollbackHandler, getStateConfigurations());
        }

        // Runs whether or not the claim is an exchange. For example, total 55000, subtotal 50000
        // and shipping 3000 set fulfillment charges to 5000. This change is not saved here, only
        // stored in the seed data.
        if (!claimReturn.getResponsibilityType().isBuyerFault()
            && exchangeOrder.getTotal().greaterThan(exchangeOrder.getTotalShipping().add(exchangeOrder.getSubTotal()))) {
            exchangeOrder.setTotalFulfillmentCharges(exchangeOrder.getTotal().subtract(exchangeOrder.getSubTotal()));
        }

        context.getSeedData().setExchangeOrder(exchangeOrder);

        return context;
    }

    private String createUniqueReferenceNumberUsingExchangeOrder(ExchangeOrder exchangeOrder, OrderPayment op) {
        return exchangeOrder.createUniqueReferenceNumberUsingExchangeOrder(op.getReferenceNumber());
    }

    // Builds an unsaved, successful transaction linked to its source transaction as parent and
    // tagged with this host's address. The caller saves it.
    private PaymentTransaction createPaymentTransaction(OrderPayment orderPayment, PaymentTransaction tx, PaymentTransactionType paymentTransactionType, Money amount, String rawResponse) {
        PaymentTransaction transaction = orderPaymentService.createTransaction();
        transaction.setAmount(amount);
        transaction.setRawResponse(rawResponse);
        transaction.setSuccess(true);
        transaction.setType(paymentTransactionType);
        transaction.setParentTransaction(tx);
        transaction.setOrderPayment(orderPayment);
        transaction.setCustomerIpAddress(IpAddressUtil.getHostAddress());
        return transaction;
    }
}
