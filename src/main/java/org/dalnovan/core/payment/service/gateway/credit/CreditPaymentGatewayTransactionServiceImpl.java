package org.dalnovan.core.payment.service.gateway.credit;

import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.collections4.CollectionUtils;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * {@link CreditPaymentGatewayTransactionServiceImpl}
 *
 * {@link CreditTransactionService}를 이용하여, 실제 캐쉬를 차감/환불하는 처리를 진행.
 *
 * 만일, 사용자의 캐쉬에 처리를 해야할 경우, 이 서비스를 사용하여 처리하면 됨.
 *
 */
@Service("blCreditPaymentGatewayTransactionService")
public class CreditPaymentGatewayTransactionServiceImpl implements PaymentGatewayTransactionService {

    /**
     * java.util.logging is used here; failure messages go out at warning level.
     */
    private static final Logger log = Logger.getLogger(CreditPaymentGatewayTransactionServiceImpl.class.getName());

    @Autowired
    protected CreditService creditService;

    @Autowired
    protected CreditTransactionService creditTransactionService;

    @Autowired
    protected BroadleafCurrencyService currencyService;


    private final static String DO_NOT_SUPPORT_EXCEPTION = "CreditPaymentGateway DO NOT SUPPORT ";

    @Override
    public PaymentResponseDTO authorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // Only AUTHORIZE_AND_CAPTURE, REFUND and VOID are accepted; authorize alone throws right
        // away.
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.AUTHORIZE.getType());
    }

    public PaymentResponseDTO capture(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.CAPTURE.getType());
    }

    @Override
    public PaymentResponseDTO authorizeAndCapture(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        return process(CreditProcessType.SUBTRACT, PaymentTransactionType.AUTHORIZE_AND_CAPTURE, paymentRequestDTO);
    }

    @Override
    public PaymentResponseDTO reverseAuthorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw new UnsupportedOperationException(DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.REVERSE_AUTH.getType());
    }

    @Override
    public PaymentResponseDTO refund(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // Refund and void both deposit back into the account with CreditAddType.REFUND, so the two
        // are indistinguishable on the credit side.
        return process(CreditProcessType.ADD, PaymentTransactionType.REFUND, paymentRequestDTO);
    }

    public PaymentResponseDTO voidPayment(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        return process(CreditProcessType.ADD, PaymentTransactionType.VOID, paymentRequestDTO);
    }


    /**
     * 다른 Payment 와는 다르게, 여기서는 한번의 결제 요청에 복수의 {@link OrderPayment}인 경우도 있기 때문에 예외처리를 아래와 같이 진행
     * 트랜잭션 타입의 경우 첫번째 요청 상태로 전달
     */
    private PaymentResponseDTO process(CreditProcessType processType, PaymentTransactionType paymentTransactionType, PaymentRequestDTO paymentRequestDTO) throws
        PaymentException {

        // One request may carry several credits; each one yields its own response, collected here.
        List<PaymentResponseDTO> responseDTOs = new ArrayList<>();

        BroadleafCurrency currency;
        // The order currency code is resolved once and used for every credit in the request.
        currency = currencyService.findCurrencyByCode(paymentRequestDTO.getOrderCurrencyCode());

        // emptyIfNull turns a null credit list into an empty loop, and then responseDTOs.get(0)
        // throws IndexOutOfBoundsException.
        for (CreditDTO<PaymentRequestDTO> creditDTO : CollectionUtils.emptyIfNull(paymentRequestDTO.getAllCredits())) {

            PaymentType paymentType = (PaymentType) PaymentType.getInstance(PaymentType.class, creditDTO.getCreditType());

            // A single credit is moved by the transaction total, which a partial refund sets below
            // the credit's own amount; with several credits each is moved by its own share,
            // creditDTO.getAmount().
            BigDecimal refundAmount = new BigDecimal(paymentRequestDTO.getAllCredits().size() > 1
                ? String.valueOf(creditDTO.getAmount()) : paymentRequestDTO.getTransactionTotal());

            CreditOperationRequest request;

            // region addXXX 일경우와 subtractXXX 인경우 Request 가 달라서 분기
            if (processType.equals(CreditProcessType.ADD)) {
                request = new CreditOperationRequest(
                    creditDTO.getAccountNumber(),
                    CreditAddType.REFUND,
                    refundAmount,
                    currency
                );
            } else {
                request = new CreditOperationRequest(
                    creditDTO.getAccountNumber(),
                    CreditSubtractType.PURCHASE,
                    refundAmount,
                    currency
                );
            }
            // endregion

            request.addAttribute("orderId", paymentRequestDTO.getOrderId());

            CreditOperationResult result;

            // A failure stops the loop, and accounts processed earlier in this call are moved
            // back.
            try {
                if (processType.equals(CreditProcessType.ADD)) {
                    result = creditTransactionService.deposit(request);
                } else {
                    result = creditTransactionService.subtract(request);
                }

                // The cached balance is evicted after each successful operation so later session
                // reads see the new balance.
                evictCachedCreditBalanceIfNeeded(result);
            } catch (CreditOperationException e) {
                // The logged amount is creditDTO.getAmount(), which for a single credit can differ
                // from the transaction total actually sent.
                String message = "Failed to " +
                    processType.getFriendlyType() + " payment\n" +
                    "Credit AccountNumber : " + creditDTO.getAccountNumber() + "\n" +
                    "Amount : " + creditDTO.getAmount() + "\n" +
                    "CreditType : " + creditDTO.getCreditType();
                log.warning(message);
                // The credits this request already moved get no response, so they are moved back
                // here, as the rollback service would: a subtract by a refund, a deposit by a purchase.
                for (PaymentResponseDTO done : responseDTOs) {
                    String doneAccountNumber = done.getAllCredits().get(0).getAccountNumber();
                    CreditOperationRequest undo;
                    if (processType.equals(CreditProcessType.ADD)) {
                        undo = new CreditOperationRequest(doneAccountNumber, CreditSubtractType.PURCHASE, done.getAmount().getAmount(), currency);
                    } else {
                        undo = new CreditOperationRequest(doneAccountNumber, CreditAddType.REFUND, done.getAmount().getAmount(), currency);
                    }
                    undo.addAttribute("orderId", paymentRequestDTO.getOrderId());
                    try {
                        if (processType.equals(CreditProcessType.ADD)) {
                            creditTransactionService.subtract(undo);
                        } else {
                            creditTransactionService.deposit(undo);
                        }
                    } catch (CreditOperationException undoFailed) {
                        log.warning("Failed to move back " + done.getAmount().getAmount() + " of Credit AccountNumber : " + doneAccountNumber);
                    }
                }
                throw new PaymentException(message, e);
            }

            PaymentResponseDTO dto = getSucceedPaymentResponseDTO(paymentTransactionType, paymentType, result);

            responseDTOs.add(dto);
        }

        // Only the first credit's response is returned; later responses are built but dropped.
        return responseDTOs.get(0);
    }

    /**
     * @param result  {@link #process(CreditProcessType, PaymentTransactionType, PaymentRequestDTO)}에서 성공한
     *                {@link CreditOperationResult}
     *
     * @return 성공한 결과 Builder 패턴으로 생성하여 리턴
     */
    private PaymentResponseDTO getSucceedPaymentResponseDTO(
        PaymentTransactionType paymentTransactionType,
        PaymentType paymentType,
        CreditOperationResult result) {

        PaymentResponseDTO dto = new PaymentResponseDTO(paymentType, PaymentGatewayType.CREDIT);

        // Falls back to CUSTOMER_CREDIT when the result credit has no type.
        CreditType creditType = CreditType.CUSTOMER_CREDIT;

        if (result.getCredit().getCreditType() != null) {
            creditType = result.getCredit().getCreditType();
        }

        // The reported amount comes from the request recorded in the result, which is the
        // amount actually moved.
        dto.successful(true)
            .amount(new Money(result.getRequest().getAmount()))
            .paymentTransactionType(paymentTransactionType)
            .credit(creditType.getType())
            .accountNumber(result.getCredit().getAccountNumber())
            .transactionId(result.getCreditTransactionId())
            .done();

        return dto;
    }


    /**
     * Session 에 Cache 된 Credit Balance 가 있으면 제거함.
     *
     * @param result {@link #process(CreditProcessType, PaymentTransactionType, PaymentRequestDTO)}에서 성공한
     *               {@link CreditOperationResult}
     */
    private void evictCachedCreditBalanceIfNeeded(CreditOperationResult result) {
        try {
            // The session key is "CREDIT-" plus the credit type, so a null type gives
            // "CREDIT-null".
            Object cachedCredit = BLCRequestUtils.getSessionAttributeIfOk("CREDIT-" + result.getCredit().getCreditType());
            if (cachedCredit != null) {
                BLCRequestUtils.removeSessionAttributeIfOk("CREDIT-" + result.getCredit().getCreditType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
