package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.workflow.state.PaymentActivityState;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.payment.service.OrderToPaymentRequestDTOService;

/**
 * Checkout step that confirms the payments of the order still unconfirmed (those taken on the
 * payment page, e.g. from the customer's credit): each UNCONFIRMED transaction is authorized and
 * captured (or authorized, as its gateway is set up) at the gateway of its payment, and the
 * gateway's answer is kept as a new transaction of the payment. The confirmed transactions are
 * recorded under {@link #STAGE} for the rollback handler (blConfirmPaymentsRollbackHandler), which
 * rolls them back at their gateways when a later step of the checkout fails. A gateway that refuses
 * a payment fails the checkout, after which the payments confirmed before it are rolled back.
 */
@RegisterActivity(value = "validateAndConfirmPaymentActivity", activities = {
        @RegisterActivity.Activity(processor = "checkout", priority = 2000, rollbackHandler = "blConfirmPaymentsRollbackHandler")
})
public class ValidateAndConfirmPaymentActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    /** The key of the state that the rollback handler reads. */
    public static final String STAGE = "ValidateAndConfirmPaymentActivity";

    @Resource(name = "blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;

    @Resource(name = "blOrderToPaymentRequestDTOService")
    protected OrderToPaymentRequestDTOService orderToPaymentRequestDTOService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        Order order = context.getSeedData().getOrder();
        PaymentActivityState<Order> state = new PaymentActivityState<>(STAGE, order);
        if (getRollbackHandler() != null && !getAutomaticallyRegisterRollbackHandler()) {
            // The state is put in the map before the loop fills it; its lists are filled
            // afterwards through this same reference.
            getStateConfigurations().put(STAGE, state);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), getRollbackHandler(),
                    getStateConfigurations());
        }

        for (OrderPayment payment : CollectionUtils.emptyIfNull(order.getPayments())) {
            // Inactive payments and payments already confirmed are skipped without touching their
            // transactions.
            if (!payment.isActive() || payment.isConfirmed()) {
                continue;
            }
            // The copy is iterated because addTransaction below changes the payment's own list
            // during the loop; it also means new transactions are never revisited.
            for (PaymentTransaction transaction : new ArrayList<>(CollectionUtils.emptyIfNull(payment.getTransactions()))) {
                if (!PaymentTransactionType.UNCONFIRMED.equals(transaction.getType())) {
                    continue;
                }
                // An exception from the gateway call propagates at once, skipping the remaining
                // transactions and payments, and records nothing for this one.
                PaymentResponseDTO response = confirm(payment, transaction);
                PaymentTransaction confirmed = orderPaymentService.createTransaction();
                confirmed.setType(response.getPaymentTransactionType());
                // When the gateway reports no amount, the amount originally requested is kept.
                confirmed.setAmount(response.getAmount() != null ? response.getAmount() : transaction.getAmount());
                confirmed.setSuccess(response.isSuccessful());
                confirmed.setRawResponse(response.getRawResponse());
                confirmed.setParentTransaction(transaction);
                confirmed.setOrderPayment(payment);
                payment.addTransaction(confirmed);
                // The instance returned by save is what goes into the state.
                confirmed = orderPaymentService.save(confirmed);
                if (response.isSuccessful()) {
                    state.getPaymentTransactions().add(confirmed);
                } else {
                    // A refused transaction is collected and the loop goes on, so every remaining
                    // unconfirmed transaction is still attempted.
                    state.getFailedResponses().add(response);
                }
            }
        }

        // The checkout fails only after all payments were tried, with the successful confirmations
        // already held in the state.
        if (!state.getFailedResponses().isEmpty()) {
            throw new WorkflowException("Attempting to confirm/authorize an UNCONFIRMED transaction on the order was unsuccessful.");
        }
        return context;
    }

    /**
     * Asks the gateway of the payment to take the amount of the unconfirmed transaction.
     */
    protected PaymentResponseDTO confirm(OrderPayment payment, PaymentTransaction transaction) throws Exception {
        PaymentGatewayConfigurationService configurationService =
                paymentConfigurationServiceProvider.getGatewayConfigurationService(payment.getGatewayType());
        PaymentRequestDTO request = orderToPaymentRequestDTOService.translatePaymentTransaction(transaction.getAmount(), transaction,
                new HashMap<>());
        request.withWorkflowName(getProcessorName());
        // The gateway's configuration decides between authorize-and-capture and authorize only.
        if (configurationService.getConfiguration().isPerformAuthorizeAndCapture()) {
            return configurationService.getTransactionService().authorizeAndCapture(request);
        }
        return configurationService.getTransactionService().authorize(request);
    }
}
