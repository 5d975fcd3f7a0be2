/*
 * Moves customer credit for the credit payment gateway. Authorize-and-capture subtracts credit as
 * a purchase, refund and void deposit it back as a refund, and authorize, capture and
 * reverse-authorize throw UnsupportedOperationException. Each supported call goes through process,
 * which turns every credit entry of the request into a credit operation request, runs it through
 * the credit transaction service, clears the session entry for that credit type and builds a
 * successful response. The credit rollback service calls refund and authorizeAndCapture on this
 * bean to undo transactions.
 */
package io.lanrara.core.payment.service.gateway.credit;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationRequestCause;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.CreditDTO;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionService;
import org.dalnovan.common.util.BLCRequestUtils;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("rcmCreditPaymentGatewayTransactionService")
public class CreditPaymentGatewayTransactionServiceImpl implements PaymentGatewayTransactionService {

    /**
     * Used to warn about failed credit operations and failed undos.
     */
    private static final Logger log = LoggerFactory.getLogger(CreditPaymentGatewayTransactionServiceImpl.class);

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    /**
     * Runs the deposit and subtract calls and may rebuild each request before they run.
     */
    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    /**
     * Resolves the order's currency code once per process call; every request and undo in that
     * call uses the result.
     */
    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;

    /**
     * Prefix for the unsupported-operation messages; the transaction type's type string is
     * appended.
     */
    private static final String DO_NOT_SUPPORT_EXCEPTION = "CreditPaymentGateway DO NOT SUPPORT ";

    /**
     * Throws the unchecked UnsupportedOperationException, not PaymentException, so a caller
     * catching only PaymentException will not catch it.
     */
    @Override
    public PaymentResponseDTO authorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.AUTHORIZE.getType());
    }

    /**
     * Also unsupported; credit can only be taken through the combined authorize-and-capture.
     */
    public PaymentResponseDTO capture(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.CAPTURE.getType());
    }

    /**
     * Takes credit from each account as a PURCHASE subtraction; responses are tagged
     * AUTHORIZE_AND_CAPTURE.
     */
    @Override
    public PaymentResponseDTO authorizeAndCapture(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        return process(CreditProcessType.SUBTRACT, PaymentTransactionType.AUTHORIZE_AND_CAPTURE, paymentRequestDTO);
    }

    /**
     * Unsupported as well, with the same unchecked exception.
     */
    public PaymentResponseDTO reverseAuthorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.REVERSE_AUTH.getType());
    }

    /**
     * Gives credit back as a REFUND deposit; responses are tagged REFUND.
     */
    @Override
    public PaymentResponseDTO refund(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        return process(CreditProcessType.ADD, PaymentTransactionType.REFUND, paymentRequestDTO);
    }

    /**
     * A void runs exactly like a refund, depositing the amount, and differs only in the VOID type
     * on the response.
     */
    public PaymentResponseDTO voidPayment(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        return process(CreditProcessType.ADD, PaymentTransactionType.VOID, paymentRequestDTO);
    }

    /**
     * Runs one credit operation per credit entry in the request and returns the response for the
     * first. With no credits, get(0) throws IndexOutOfBoundsException. A single entry uses the
     * request's transaction total (a partial refund sends less than the entry's own amount); with
     * several entries each uses its own amount, or the total when the entry has none.
     */
    private PaymentResponseDTO process(CreditProcessType processType, PaymentTransactionType paymentTransactionType, PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // Holds one response per finished entry; it is also the list of entries moved back if a
        // later entry fails.
        List<PaymentResponseDTO> responseDTOs = new ArrayList<>();
        BroadleafCurrency currency = currencyService.findCurrencyByCode(paymentRequestDTO.getOrderCurrencyCode());
        // A null credit list is treated as an empty one.
        for (CreditDTO<PaymentRequestDTO> creditDTO : CollectionUtils.emptyIfNull(paymentRequestDTO.getAllCredits())) {
            // Maps the entry's credit type string to the PaymentType put on its response.
            PaymentType paymentType = PaymentType.getInstance(PaymentType.class, creditDTO.getCreditType());
            // new BigDecimal(String) throws NumberFormatException on a null or non-numeric amount.
            BigDecimal refundAmount = new BigDecimal(paymentRequestDTO.getAllCredits().size() > 1 && creditDTO.getAmount() != null
                    ? String.valueOf(creditDTO.getAmount()) : paymentRequestDTO.getTransactionTotal());

            // strip the "||||EX:" suffix from the account number, if present
            String accountNumber = StringUtils.contains(creditDTO.getAccountNumber(), "||||EX:")?
                    StringUtils.substringBeforeLast(creditDTO.getAccountNumber(), "||||EX:") : creditDTO.getAccountNumber();

            // With the amount settled, ADD builds a REFUND request for deposit and SUBTRACT a
            // PURCHASE request for subtraction. For example, a single entry of 50 under a
            // transaction total of 20 sends 20, while two entries of 30 and 20 send 30 and 20.
            CreditOperationRequest request;
            if (processType.equals(CreditProcessType.ADD))
                request = new CreditOperationRequest(accountNumber, CreditAddType.REFUND, refundAmount, currency);
            else
                request = new CreditOperationRequest(accountNumber, CreditSubtractType.PURCHASE, refundAmount, currency);

            // orderId is attached to every request, whether or not a claim is involved.
            request.addAttribute("orderId", paymentRequestDTO.getOrderId());

            CreditOperationRequestCause cause;
            // A claimId in the additional fields ties the operation to that claim; its value must
            // be a Long, or the cast throws ClassCastException.
            if (MapUtils.isNotEmpty(paymentRequestDTO.getAdditionalFields()) && paymentRequestDTO.getAdditionalFields().containsKey("claimId")) {
                Long claimId = (Long) paymentRequestDTO.getAdditionalFields().get("claimId");
                request.addAttribute("claimId", claimId);
                // The workflow name is matched to a ClaimProcessorType with CANCEL_REQUEST passed
                // as the default, and the cause records that type's string.
                ClaimProcessorType processorType = EnumTypeUtil.getEnumType(ClaimProcessorType.class, paymentRequestDTO.getWorkflowName(), ClaimProcessorType.CANCEL_REQUEST);
                cause = new CreditOperationRequestCause(Claim.class.getName(), String.valueOf(claimId))
                        .withCause(processorType.getType());
            } else {
                // Without a claim, the cause points at the placed order and carries the raw
                // workflow name.
                cause = new CreditOperationRequestCause(PlacedOrder.class.getName(), paymentRequestDTO.getOrderId())
                        .withCause(paymentRequestDTO.getWorkflowName());
            }

            request.withCreditOperationRequestCause(cause);

            // The full payment request is handed over so the credit transaction service can add to
            // the request or replace it.
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("paymentRequestDTO", paymentRequestDTO);
            // The returned request replaces the local one, so whatever it changes is what deposit
            // or subtract receive.
            request = creditTransactionService.constructCreditOperationRequest(request, attributes);

            CreditOperationResult result;
            try {
                if (processType.equals(CreditProcessType.ADD))
                    result = creditTransactionService.deposit(request);
                else
                    result = creditTransactionService.subtract(request);

                // Runs only after a successful operation; it swallows its own failures, so a
                // session problem cannot turn a completed operation into an error.
                evictCachedCreditBalanceIfNeeded(result);

            } catch (CreditOperationException e) {
                // The log and exception message show the raw account number, including any
                // "||||EX:" suffix, and the entry's own amount, which for a single entry may differ
                // from the amount sent.
                String message = "Failed to " + processType.getFriendlyType() + " payment\n" +
                        "Credit AccountNumber : " + creditDTO.getAccountNumber() + "\n" +
                        "Amount : " + creditDTO.getAmount() + "\n" +
                        "CreditType : " + creditDTO.getCreditType();
                log.warn(message);
                // The entries this request already moved get no response, so they are moved back
                // here, as the rollback service would: a subtract by a refund, a deposit by a
                // purchase. This wraps only CreditOperationException; other runtime failures leave
                // the method unwrapped and undo nothing.
                for (PaymentResponseDTO done : responseDTOs) {
                    // Each earlier response carries exactly one credit entry, built by
                    // getSucceedPaymentResponseDTO, holding the account number the credit service
                    // reported.
                    String doneAccountNumber = done.getAllCredits().get(0).getAccountNumber();
                    CreditOperationRequest undo;
                    // The undo is the opposite operation for the amount actually sent. For
                    // example, an entry that deposited 30 before the failure is taken back by a 30
                    // PURCHASE subtraction.
                    if (processType.equals(CreditProcessType.ADD))
                        undo = new CreditOperationRequest(doneAccountNumber, CreditSubtractType.PURCHASE, done.getAmount().getAmount(), currency);
                    else
                        undo = new CreditOperationRequest(doneAccountNumber, CreditAddType.REFUND, done.getAmount().getAmount(), currency);
                    undo.addAttribute("orderId", paymentRequestDTO.getOrderId());
                    // The undo reuses the failing entry's cause, not the cause of the entry being
                    // moved back, and skips constructCreditOperationRequest.
                    undo.withCreditOperationRequestCause(cause);
                    try {
                        if (processType.equals(CreditProcessType.ADD))
                            creditTransactionService.subtract(undo);
                        else
                            creditTransactionService.deposit(undo);
                    } catch (CreditOperationException undoFailed) {
                        // A failed undo is logged and the loop goes on to the remaining entries;
                        // the original failure is still thrown afterwards.
                        log.warn("Failed to move back " + done.getAmount().getAmount() + " of Credit AccountNumber : " + doneAccountNumber, undoFailed);
                    }
                }
                // Wraps the credit failure with the same message that was logged.
                throw new PaymentException(message, e);
            }

            // Built from the operation result, so it reflects what the credit service did rather
            // than the entry as sent.
            PaymentResponseDTO dto = getSucceedPaymentResponseDTO(paymentTransactionType, paymentType, result);

            responseDTOs.add(dto);

        }

        // Responses for later entries are dropped; callers see only the first entry's account,
        // amount and transaction id.
        return responseDTOs.get(0);

    }

    /**
     * Removes the session value stored under "CREDIT-" plus the result's credit type, when one is
     * present. Any exception, including one from a null credit, is printed and swallowed.
     */
    private void evictCachedCreditBalanceIfNeeded(CreditOperationResult result) {
        try {
            Object cachedCredit = BLCRequestUtils.getSessionAttributeIfOk("CREDIT-" + result.getCredit().getCreditType());
            if (cachedCredit != null) {
                BLCRequestUtils.removeSessionAttributeIfOk("CREDIT-" + result.getCredit().getCreditType());
            }
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    /**
     * The amount is the request amount inside the result, which is what was sent and may differ
     * from the entry's own amount. The account and transaction id come from the credit service,
     * and the credit type falls back to CUSTOMER_CREDIT when the result has none.
     */
    private PaymentResponseDTO getSucceedPaymentResponseDTO(PaymentTransactionType paymentTransactionType, PaymentType paymentType, CreditOperationResult result) {
        PaymentResponseDTO dto = new PaymentResponseDTO(paymentType, PaymentGatewayType.CREDIT);
        CreditType creditType = CreditType.CUSTOMER_CREDIT;
        if (result.getCredit().getCreditType() != null) {
            creditType = result.getCredit().getCreditType();
        }
        dto.successful(true)
                .amount(new Money(result.getRequest().getAmount()))
                .paymentTransactionType(paymentTransactionType)
                .credit(creditType.getType())
                .accountNumber(result.getCredit().getAccountNumber())
                .transactionId(result.getCreditTransactionId())
                .done();
        return dto;
    }

}
