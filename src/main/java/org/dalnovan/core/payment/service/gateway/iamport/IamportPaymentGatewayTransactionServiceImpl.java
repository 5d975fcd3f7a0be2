/*
 * Cancels or refunds payments made through the Iamport gateway; authorize, capture and
 * authorizeAndCapture only throw a PaymentException. reverseAuthorize sends a cancel straight to
 * Iamport with the escrow flag off and no local checks. refund and voidPayment share
 * processRefund, which looks up the stored OrderPayment by reference number and, when it exists,
 * checks its amount, the order kind and the gateway's remaining balance before cancelling. Each
 * gateway call builds a fresh IamportClient from the configured key and secret, and remote calls
 * are retried on I/O or API errors.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

import com.siot.IamportRestClient.IamportClient;
import com.siot.IamportRestClient.exception.IamportResponseException;
import com.siot.IamportRestClient.request.CancelData;
import com.siot.IamportRestClient.response.IamportResponse;
import com.siot.IamportRestClient.response.PaymentBalance;

import java.io.IOException;
import java.util.logging.Logger;

import javax.annotation.Resource;

import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import io.lanrara.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("blIamportPaymentGatewayTransactionService")
public class IamportPaymentGatewayTransactionServiceImpl implements PaymentGatewayTransactionService {

    /**
     * Used for warnings about unsupported operations and interrupted retry waits.
     */
    private static final Logger log = Logger.getLogger(IamportPaymentGatewayTransactionServiceImpl.class.getName());

    @Autowired
    protected OrderService orderService;

    @Autowired
    protected OrderPaymentService orderPaymentService;

    @Autowired
    protected BroadleafCurrencyService currencyService;

    @Autowired
    protected IamportPaymentGatewayConfiguration configuration;

    @Resource(name = "blIamportPaymentConfigurationService")
    protected PaymentGatewayConfigurationService configurationService;

    /**
     * Prefix of the message that getNotSupportedErrorMessage builds.
     */
    private static final String DO_NOT_SUPPORT_EXCEPTION = "IamportPaymentGateway DO NOT SUPPORT ";

    @Override
    public PaymentResponseDTO authorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // The helper returns the exception instead of throwing it, so this throw is what ends the
        // call with a PaymentException.
        throw throwUnsupportedOpearationException(paymentRequestDTO);
    }

    public PaymentResponseDTO capture(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw throwUnsupportedOpearationException(paymentRequestDTO);
    }

    @Override
    public PaymentResponseDTO authorizeAndCapture(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        throw throwUnsupportedOpearationException(paymentRequestDTO);
    }

    @Override
    public PaymentResponseDTO reverseAuthorize(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // 승인 취소는 아임포트 결제 취소로 처리
        final IamportClient client = new IamportClient(configuration.getApiKey(), configuration.getApiSecret());
        // The request's transaction total is the amount to cancel.
        Money amount = new Money(paymentRequestDTO.getTransactionTotal());
        // The reference number carries the Iamport imp_uid that identifies the payment to cancel.
        String impUid = paymentRequestDTO.getReferenceNumber();

        // Unlike processRefund, there is no OrderPayment lookup, amount check or balance check
        // here, and escrow confirmation is always false.
        voidPayment(client, impUid, paymentRequestDTO.getOrderId(), amount, false);

        return getSucceedPaymentResponseDTO(PaymentTransactionType.REVERSE_AUTH, paymentRequestDTO.getPaymentType(),
                paymentRequestDTO);
    }

    @Override
    public PaymentResponseDTO refund(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // Refund and voidPayment take the same path through processRefund.
        return processRefund(paymentRequestDTO);
    }

    public PaymentResponseDTO voidPayment(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        // refund 와 동일하게 처리
        return processRefund(paymentRequestDTO);
    }

    /**
     * Checks run in order: local payment amount, order kind, then remote balance; only if none
     * throws is the cancel sent.
     */
    private PaymentResponseDTO processRefund(PaymentRequestDTO paymentRequestDTO) throws PaymentException {
        final IamportClient client = new IamportClient(configuration.getApiKey(), configuration.getApiSecret());
        Money amount = new Money(paymentRequestDTO.getTransactionTotal());
        String impUid = paymentRequestDTO.getReferenceNumber();
        // Stays false when no OrderPayment matches the reference number.
        boolean escrowConfirmed = false;

        try {
            OrderPayment orderPayment = orderPaymentService.findOrderPaymentByReferenceNumber(impUid);
            // With no matching OrderPayment, every check is skipped and the cancel is still sent.
            if (orderPayment != null) {
                escrowConfirmed = orderPayment.isEscrow();
                // lessThan is strict: a stored amount of 10000 with a request of 15000 throws,
                // while 10000 against 10000 passes.
                if (orderPayment.getAmount().lessThan(amount)) {
                    throw new PaymentException("결제 잔액이 부족합니다\n" +
                            "OrderPayment ID: " + orderPayment.getId() + "\n" +
                            "Remain amount: " + orderPayment.getAmount() + "\n" +
                            "Requested amount: " + paymentRequestDTO.getTransactionTotal());
                }
                // 결제 주문인지 확인
                getCheckoutOrder(paymentRequestDTO.getOrderId());

                // The order lookup above is called only for its exceptions, such as a missing
                // order or one that is not a CheckoutOrder; its result is discarded.
                checkPaymentBalance(paymentRequestDTO, client, impUid, amount);
            }
            // The escrow flag comes from the stored OrderPayment, or false if none was found.
            voidPayment(client, impUid, paymentRequestDTO.getOrderId(), amount, escrowConfirmed);

            return getSucceedPaymentResponseDTO(PaymentTransactionType.REFUND, paymentRequestDTO.getPaymentType(),
                    paymentRequestDTO);
        }
        catch (PaymentException e) {
            throw e;
        }
    }

    /**
     * orderId must be a decimal string; Long.valueOf throws NumberFormatException for null or
     * non-numeric text, and that unchecked exception is not wrapped in a PaymentException.
     */
    private CheckoutOrder getCheckoutOrder(String orderId) throws PaymentException {
        Order order = orderService.findOrderById(Long.valueOf(orderId), true);
        if (order == null) {
            throw new PaymentException("주문이 없습니다");
        }
        else if (!(order instanceof CheckoutOrder)) {
            throw new PaymentException("결제 주문이 아닙니다.");
        }
        // The instanceof check above guarantees this cast succeeds.
        return (CheckoutOrder)order;
    }

    /**
     * @param orderId Raw Order Id
     */
    private void voidPayment(final IamportClient client, String impUid, String orderId, Money amount, boolean escrowConfirmed) throws PaymentException {
        // Allows four attempts in all: failures at counts 0, 1 and 2 wait 500 ms and increment the
        // count, and a failure at count 3 throws.
        var retryCount = 0;
        while (true) {
            try {
                // In the Iamport client's CancelData, true marks the id as an imp_uid rather than
                // a merchant uid; the amount is passed as BigDecimal.
                final CancelData cancelData = new CancelData(impUid, true, amount.getAmount());
                cancelData.setEscrowConfirmed(escrowConfirmed);
                // Success is judged only by the absence of an exception; the returned response is
                // not read.
                client.cancelPaymentByImpUid(cancelData);
                break;
            } catch (IOException | IamportResponseException e) {
                // The stack trace is printed on every failed attempt, not only the last one.
                e.printStackTrace();
                // The thrown message carries the order id, imp_uid, amount and the last error.
                if (retryCount > 2) {
                    throw new PaymentException("아임포트 서버와의 통신이 원활하지 않습니다.\n"
                            + "주문 아이디: " + orderId + "\n"
                            + "IMP_UID: " + impUid + "\n"
                            + "환불 요청액: " + amount.getAmount() + "\n"
                            + "세부 오류 내용: " + e.getMessage());
                }
                try {
                    Thread.sleep(500);
                    // The count rises only after a full sleep, so an interrupted wait logs a
                    // warning and retries without using up an attempt.
                    retryCount++;
                } catch (InterruptedException interruptedException) {
                    log.warning("VoidPayment 중 " + retryCount + " 회차 통신 에러 발생::: ");
                    interruptedException.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the payment's remaining cancelable balance from Iamport and throws if the requested
     * amount is larger. It uses the same four-attempt, 500 ms retry schedule as voidPayment.
     */
    private void checkPaymentBalance(PaymentRequestDTO paymentRequestDTO, IamportClient client, String impUid, Money amount) throws PaymentException {
        var retryCount = 0;
        while(true) {
            try {
                IamportResponse<PaymentBalance> response = client.paymentBalanceByImpUid(impUid);
                PaymentBalance balance = response.getResponse();
                Money balanceAmount = new Money(balance.getAmount());

                // greaterThan is strict: a balance of 3000 against a request of 5000 throws, while
                // equal amounts pass.
                if (amount.greaterThan(balanceAmount)) {
                    // This exception is thrown inside the try, but the catch handles only
                    // IOException and IamportResponseException, so it leaves the loop at once
                    // without a retry.
                    throw new PaymentException("환불할 잔액이 부족합니다.\n"
                            + "주문 아이디: " + paymentRequestDTO.getOrderId() + "\n"
                            + "IMP_UID: " + impUid + "\n"
                            + "환불 요청액: " + paymentRequestDTO.getTransactionTotal() + "\n"
                            + "계정 잔액: " + balanceAmount.getAmount().toString());
                }
                break;
            }
            catch (IOException | IamportResponseException e) {
                if (retryCount > 2) {
                    throw new PaymentException("아임포트 서버와의 통신이 원활하지 않습니다.\n"
                            + "주문 아이디: " + paymentRequestDTO.getOrderId() + "\n"
                            + "IMP_UID: " + impUid + "\n"
                            + "환불 요청액: " + paymentRequestDTO.getTransactionTotal() + "\n"
                            + "세부 오류 내용: " + e.getMessage());
                }
                try {
                    Thread.sleep(500);
                    retryCount++;
                } catch (InterruptedException ignored) { }
            }
        }
    }

    /**
     * The result echoes the request: amount, reference number and order id are copied from it, not
     * taken from the gateway's answer.
     */
    private PaymentResponseDTO getSucceedPaymentResponseDTO(PaymentTransactionType paymentTransactionType,
                                                            PaymentType paymentType,
                                                            PaymentRequestDTO paymentRequestDTO) {
        PaymentResponseDTO dto = new PaymentResponseDTO(paymentType, PaymentGatewayType.IAMPORT);
        dto.successful(true)
                .amount(new Money(paymentRequestDTO.getTransactionTotal()))
                .paymentTransactionType(paymentTransactionType)
                .withReferenceNumber(paymentRequestDTO.getReferenceNumber())
                .orderId(paymentRequestDTO.getOrderId());
        return dto;
    }

    /**
     * Logs the message and returns the exception to the caller, which throws it.
     */
    private PaymentException throwUnsupportedOpearationException(PaymentRequestDTO paymentRequestDTO)
            throws PaymentException {
        var message = getNotSupportedErrorMessage(paymentRequestDTO);
        log.warning(message);
        return new PaymentException(message);
    }

    private String getNotSupportedErrorMessage(PaymentRequestDTO paymentRequestDTO) {
        // Calling getPaymentType().getType() requires the request to carry a payment type.
        var message = DO_NOT_SUPPORT_EXCEPTION + PaymentTransactionType.REFUND.getType() + "\n" +
                "Failed to " + PaymentTransactionType.REFUND.getFriendlyType() + " payment\n" +
                "Reference Number(IMP_UID) : " + paymentRequestDTO.getReferenceNumber() + "\n" +
                "Amount : " + paymentRequestDTO.getTransactionTotal() + "\n" +
                "PaymentType : " + paymentRequestDTO.getPaymentType().getType() + "\n" +
                "아임포트의 결제는 Front 에서 요청하고 아임포트 웹훅을 통해 Confirm 하는 방식으로 진행됩니다";
        return message;
    }

}
