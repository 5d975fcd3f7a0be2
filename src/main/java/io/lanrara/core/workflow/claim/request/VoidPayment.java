/*
 * Refunds a claim's payments through the payment gateways during a cancel or return-submit claim
 * workflow. execute skips return claims that are not yet submitted and exchange claims, and lets
 * an extension rearrange the request. For each claim payment it rolls back the first refundable
 * transaction on a matching active order payment, saving each gateway reply as a child
 * transaction. Confirmed and failed transactions go into the stage's activity state for the
 * rollback handler. If every refund succeeds and the refund amount is fully used, the order
 * payments are reduced; otherwise a REFUND_FAILED workflow exception is thrown.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.util.IpAddressUtil;
import io.lanrara.common.util.MapUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.dto.ResponseTransactionPair;
import org.dalnovan.common.payment.service.PaymentGatewayCheckoutService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderToPaymentRequestDTOService;
import org.dalnovan.core.payment.service.SecureOrderPaymentService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * <b>환불 정보 확정 단계</b>
 * 
 * 환불을 위한 환불 Payment 정보를 확정한다.<br />
 * 
 * Handles the case where multiple return activities creates multiple return payments
 * equal to the desired refund amount. This activity will walk through each return payment 
 * on the order and refund the requested amount.
 * 
 */
@RegisterActivity(value = "voidPaymentActivity",
	activities = {
		@RegisterActivity.Activity(priority = 800,
				processor = "cancelRequestProcessor",
				rollbackHandler = "rcmRefundPaymentRollbackHandler"),
		@RegisterActivity.Activity(priority = 600,
				processor = "returnSubmitProcessor",
				rollbackHandler = "rcmRefundPaymentRollbackHandler")})
public class VoidPayment extends AbstractClaimActivity {

	private static final Logger log = LoggerFactory.getLogger(VoidPayment.class);

	public static final String STAGE = VoidPayment.class.getSimpleName();

	// Optional injection; execute uses it to look up the gateway configuration for a payment's
	// gateway type each time it finds a refundable transaction.
	@Autowired(required = false)
	@Qualifier("blPaymentGatewayConfigurationServiceProvider")
	protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;

	@Autowired
	protected OrderToPaymentRequestDTOService orderToPaymentRequestService;

	@Autowired
	protected SecureOrderPaymentService secureOrderPaymentService;

	@Autowired
	protected PaymentGatewayCheckoutService paymentGatewayCheckoutService;

	// Returns the context unchanged when no refund applies. It throws WorkflowException when any
	// refund fails or the refunded total differs from the claim's refund amount.
	@Override
	public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

		ClaimOperationRequest request = context.getSeedData();
		ClaimRequestDTO claimRequestDTO = request.getClaimRequest().getClaimRequestDTO();
		ClaimProcessorType processorType = claimRequestDTO.getClaimProcessorType();

		// a return claim is only refunded here when it is submitted
		if (request.getClaim().getClaimType().equals(ClaimType.RETURN)) {
			if (!processorType.equals(ClaimProcessorType.RETURN_SUBMIT)) {
				return context;
			}
		}

		Order order = request.getPlacedOrder();

		Claim claim = request.getClaim();
		// exchanges need no refund
		if(claim instanceof ClaimReturn ) {
			if(((ClaimReturn) claim).isClaimExchange()){
				return context;
			}
		}

		ExtensionResultHolder<ClaimOperationRequest> erh = new ExtensionResultHolder<>();
		erh.setResult(request);
		ExtensionResultStatusType statusType = extensionManager.getProxy().arrangeClaimRequest(erh, STAGE);

		if (!statusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
			// The replacement is taken only when the extension handled the call, returned a result
			// and reported no throwable. Order and claim were read above from the original
			// request, so only later calls such as getTarget and getEstimateRefundDTO see it.
			if ((erh.getResult() != null) && (erh.getThrowable() == null)) {
				// use the request arranged by the extension
				request = erh.getResult();
			}
		}

		List<ResponseTransactionPair> failedTransactions = new ArrayList<>();
		List<PaymentTransaction> confirmedTransactions = new ArrayList<>();

		// Both totals use the order's currency. totalRefundAmount counts down from the claim's
		// refund amount as successful replies arrive, and transactedAmount counts up.
		Money totalRefundAmount = new Money(BigDecimal.ZERO, order.getCurrency());
		Money transactedAmount = new Money(BigDecimal.ZERO, order.getCurrency());

		List<OrderPayment> payments = order.getPayments();
		totalRefundAmount = totalRefundAmount.add(claim.getRefundAmount());

		// A zero refund skips the loop and reaches the success branch with nothing to apply. A
		// negative refund also skips the loop, but it is not zero, so it ends in REFUND_FAILED.
		if (totalRefundAmount.greaterThan(Money.ZERO)) {

			for(ClaimPayment refundPayment : claim.getClaimPayments()) {

				Money amount = refundPayment.getAmount();
				PaymentType paymentType = refundPayment.getPaymentType();


				paymentLoop:
				for (OrderPayment payment : payments) {

					// skip inactive payments
					if (!payment.isActive()) {
						continue;
					}

					// A claim payment is matched to order payments by payment type only. Only the
					// first refundable transaction among the matching payments is refunded.
					if (!payment.getType().equals(paymentType)) {
						continue; // 다음 payment 로..
					}

					// If a matching payment has no refundable transaction, the search moves on to
					// the next order payment of the same type. If none has one, this claim payment
					// is not refunded and its amount stays in totalRefundAmount.
					for (PaymentTransaction tx : payment.getTransactions()) {
						if (tx.getType().isRefundable()) {

							PaymentGatewayType gatewayType = payment.getGatewayType();
							PaymentGatewayConfigurationService cfg = paymentConfigurationServiceProvider.getGatewayConfigurationService(gatewayType);

							// Each claim payment's full amount is sent once, to the first
							// refundable transaction of the matching payment type.
							PaymentResponseDTO responseDTO = processRefundPayment(processorType, amount, tx, cfg, claim.getId());

							// Runs before the reply is read, so a null reply registers the state
							// gathered so far and throws instead of failing on the reads below.
							validateResponseDTO(context, request, failedTransactions, confirmedTransactions,
									tx, responseDTO);


							PaymentTransaction transaction = createPaymentTransaction(tx, responseDTO);

							transaction = orderPaymentService.save(transaction);


							if (responseDTO.isSuccessful()) {
								// The reply's amount is counted, not the requested one. Example: a
								// refund of 100 is split into claim payments of 60 and 40; if the
								// second reply returns 30, totalRefundAmount ends at 10 and the
								// failure branch runs although no reply failed.
								transactedAmount = transactedAmount.add(responseDTO.getAmount());
								confirmedTransactions.add(transaction);
								totalRefundAmount = totalRefundAmount.subtract(responseDTO.getAmount());
							} else {
								failedTransactions.add(new ResponseTransactionPair(responseDTO, transaction.getId()));
							}
							// Leaves only the order payment loop, so the next claim payment is
							// still processed.
							break paymentLoop;
						}

					}

				}

			}
		}
		// State is registered before the outcome is checked, so the rollback handler sees every
		// confirmed transaction even when this method later throws.
		ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, request.getTarget());

		rollbackState.withConfirmedTransactions(confirmedTransactions)
				.withFailedTransactions(failedTransactions);
		getStateConfigurations().put(STAGE, rollbackState);

		ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());

		// : 실패건이 없고, totalRefundAmount 가 zero 이면 success transaction 부분 처리
		if (failedTransactions.isEmpty() && (totalRefundAmount.isZero())) {
			// Each confirmed transaction lowers its order payment's amount by the refunded amount,
			// for example a payment of 100 with a refund of 60 is saved as 40.
			for (PaymentTransaction tx : CollectionUtils.emptyIfNull(confirmedTransactions)) {
				if(tx.getSuccess()) {
					OrderPayment payment = tx.getOrderPayment();
					payment.setAmount(payment.getAmount().subtract(tx.getAmount()));
					orderPaymentService.save(payment);
				}
			}

		} else {
			// None of the transactions should have failed
			log.warn("failedTransactions 의 size - " + failedTransactions.size());
			log.warn("totalRefundAmount 는 - " + totalRefundAmount.getAmount());
			log.warn("isLastClaim ? " + request.getEstimateRefundDTO().isLastClaim());
			// Called even when failedTransactions is empty, as in the amount-mismatch case, and it
			// always throws.
			handleUnsuccessfulTransactions(failedTransactions, context);
		}

		return context;
	}

	// Splits failed refunds into transactions to roll back and payments to invalidate. It stores
	// both with the failed replies in this stage's state, registers the state again and throws
	// REFUND_FAILED.
	protected void handleUnsuccessfulTransactions(List<ResponseTransactionPair> failedTransactions, ProcessContext<ClaimOperationRequest> context) throws Exception {

		ClaimOperationRequest request = context.getSeedData();
		String msg = "Attempting to confirm/authorize an UNCONFIRMED transaction on the order was unsuccessful.";

		List<OrderPayment> invalidatedPayments = new ArrayList<>();
		List<PaymentTransaction> failedTransactionsToRollBack = new ArrayList<>();
		List<PaymentResponseDTO> failedResponses = new ArrayList<>();

		for (ResponseTransactionPair responseTransactionPair : failedTransactions) {

			PaymentTransaction tx =
				orderPaymentService.readTransactionById(responseTransactionPair.getTransactionId());

			// A failure whose reply payment type is a final payment is queued for rollback. Any
			// other failure marks its order payment invalid, and the list stops a payment from
			// being marked twice.
			if (shouldRollbackFailedTransaction(responseTransactionPair)) {
				failedTransactionsToRollBack.add(tx);
			} else if (!invalidatedPayments.contains(tx.getOrderPayment())) {
				paymentGatewayCheckoutService.markPaymentAsInvalid(tx.getOrderPayment().getId());
				OrderPayment payment = orderPaymentService.save(tx.getOrderPayment());
				invalidatedPayments.add(payment);
			}

			failedResponses.add(responseTransactionPair.getResponseDTO());

		}

		ClaimActivityState state = (ClaimActivityState) getStateConfigurations().get(STAGE);
		state.setFailedTransactionsToRollback(failedTransactionsToRollBack);
		state.setFailedResponses(failedResponses);

		ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackHandler(), getStateConfigurations());

		throw new WorkflowException(WorkflowErrorType.REFUND_FAILED);
	}

	private boolean shouldRollbackFailedTransaction(
		ResponseTransactionPair responseTransactionPair) {
		return responseTransactionPair.getResponseDTO().getPaymentType().isFinalPayment();
	}

	// process refund
	private PaymentResponseDTO processRefundPayment(ClaimProcessorType processorType, Money amount, PaymentTransaction tx, PaymentGatewayConfigurationService cfg, Long claimId) throws PaymentException {

		// Builds one rollback request for the amount against the parent transaction. It carries
		// the claim id in its map and the processor type as the workflow name, and the parent's
		// transaction type picks the gateway rollback call.
		PaymentResponseDTO responseDTO = null;
		PaymentRequestDTO transactionToBeRolledBack = orderToPaymentRequestService
				.translatePaymentTransaction(amount, tx, MapUtil.asMap(new MapUtil.Entry("claimId", claimId)))
				.withWorkflowName(processorType.getType());
		if (PaymentTransactionType.AUTHORIZE.equals(tx.getType())) {
			if (cfg.getRollbackService() != null) {
				responseDTO = cfg.getRollbackService().rollbackAuthorize(transactionToBeRolledBack);
			}
		} else if (PaymentTransactionType.SETTLED.equals(tx.getType())
				|| PaymentTransactionType.AUTHORIZE_AND_CAPTURE.equals(tx.getType())
		) {
			if (cfg.getRollbackService() != null) {
				responseDTO = cfg.getRollbackService().rollbackAuthorizeAndCapture(transactionToBeRolledBack);
			}
		} else if (PaymentTransactionType.CAPTURE.equals(tx.getType())) {
			if (cfg.getRollbackService() != null) {
				responseDTO = cfg.getRollbackService().rollbackCapture(transactionToBeRolledBack);
			}
		}

		// Null when the gateway has no rollback service, or when the type is not AUTHORIZE,
		// SETTLED, AUTHORIZE_AND_CAPTURE or CAPTURE. execute then fails through
		// validateResponseDTO.
		return responseDTO;
	}

	// Only a null reply is checked here. A reply marked unsuccessful passes and is recorded by the
	// caller as a failed transaction.
	private void validateResponseDTO(
		ProcessContext<ClaimOperationRequest> context,
		ClaimOperationRequest request,
		List<ResponseTransactionPair> failedTransactions,
		List<PaymentTransaction> confirmedTransactions,
		PaymentTransaction tx,
		PaymentResponseDTO responseDTO)
	throws WorkflowException {

		if (responseDTO == null) {
			String msg = "Unable to Cancel/Void/Refund the Transaction with id: " + tx.getId() + ". " +
					"The ResponseDTO returned from the Gateway was null. Please check your implementation";
			log.warn(msg);

			// Builds and registers the state the same way execute does, because execute's own
			// registration is never reached once this throws.
			ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, request.getTarget());

			rollbackState.withConfirmedTransactions(confirmedTransactions)
					.withFailedTransactions(failedTransactions);

			getStateConfigurations().put(STAGE, rollbackState);
			ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());

			throw new WorkflowException(WorkflowErrorType.REFUND_FAILED);
		}

	}

	// Records the gateway reply as a child of the refunded transaction under the same order
	// payment. Amount, success flag and type come from the reply, and the caller saves the result.
	private PaymentTransaction createPaymentTransaction(PaymentTransaction tx, PaymentResponseDTO responseDTO) {
		PaymentTransaction transaction = orderPaymentService.createTransaction();
		transaction.setAmount(responseDTO.getAmount());
		transaction.setRawResponse(responseDTO.getRawResponse());
		transaction.setSuccess(responseDTO.isSuccessful());
		transaction.setType(responseDTO.getPaymentTransactionType());
		transaction.setParentTransaction(tx);
		transaction.setOrderPayment(tx.getOrderPayment());
		transaction.setCustomerIpAddress(IpAddressUtil.getHostAddress());
		return transaction;
	}
}
