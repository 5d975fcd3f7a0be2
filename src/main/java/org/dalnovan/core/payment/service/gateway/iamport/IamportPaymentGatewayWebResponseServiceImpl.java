/*
 * Turns an Iamport payment callback request into a PaymentResponseDTO. It reads imp_uid,
 * merchant_uid and status from the request, fetches the payment from Iamport, and loads the
 * CheckoutOrder by checkout number inside its own transaction. The DTO is valid only when the
 * merchant uid matches and the order is in CHECKOUT with a remaining total equal to the paid
 * amount, and successful only when the payment status is "paid". Every call persists an
 * IamportRawResponse record, whether the call succeeds or throws; after any exception the method
 * returns null. An amount mismatch is reported as order fraud through the configuration service's
 * reporting service.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

import com.siot.IamportRestClient.IamportClient;
import com.siot.IamportRestClient.response.IamportResponse;
import com.siot.IamportRestClient.response.Payment;

import java.time.LocalDateTime;
import java.util.HashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayWebResponsePrintService;
import org.dalnovan.common.payment.service.PaymentGatewayWebResponseService;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import io.lanrara.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.service.gateway.iamport.dao.IamportRawResponseDao;
import org.dalnovan.core.payment.service.gateway.iamport.domain.CreditCard;
import org.dalnovan.core.payment.service.gateway.iamport.domain.IamportRawResponse;
import org.dalnovan.core.payment.service.gateway.iamport.domain.IamportRawResponseImpl;
import org.dalnovan.core.payment.service.gateway.iamport.domain.TransferBank;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

@Service("blIamportPaymentGatewayWebResponseService")
public class IamportPaymentGatewayWebResponseServiceImpl implements PaymentGatewayWebResponseService {

    @Resource(name = "blPaymentGatewayWebResponsePrintService")
    protected PaymentGatewayWebResponsePrintService webResponsePrintService;

    @Resource(name = "blIamportPaymentConfigurationService")
    protected PaymentGatewayConfigurationService configurationService;

    /**
     * Used only to wrap the order lookup in its own transaction.
     */
    @Resource(name = "rcmTransactionManager")
    protected JpaTransactionManager transactionManager;

    @Resource(name = "blIamportPaymentGatewayConfiguration")
    protected IamportPaymentGatewayConfiguration configuration;

    @Autowired
    protected OrderService orderService;

    @Autowired
    protected IamportRawResponseDao iamportRawResponseDao;


    /**
     * request 의 파라미터로 결제 정보를 가져와 응답 DTO 로 변환
     */
    public PaymentResponseDTO translateWebResponse(HttpServletRequest request) throws PaymentException {
        // imp_uid identifies the payment and merchant_uid the order's checkout number.
        String uniqueId = request.getParameter("imp_uid");
        String checkoutNumber = request.getParameter("merchant_uid");
        String status = request.getParameter("status");
        // uniqueId 는 결제의 고유번호, checkoutNumber 는 주문의 고유 번호
        final IamportClient client = new IamportClient(configuration.getApiKey(), configuration.getApiSecret());

        try {
            // Payment details come from the Iamport API, not from the request parameters; the
            // status parameter is only stored.
            IamportResponse<Payment> response = client.paymentByImpUid(uniqueId);
            Payment payment = response.getResponse();
            // A null pay method makes the string switch throw NullPointerException, which the
            // catch below records as a failure.
            PaymentType paymentType = getPaymentType(payment.getPayMethod());

            // This printed copy of the request is reused for the DTO, the fraud log and the stored
            // record.
            String rawResponse = webResponsePrintService.printRequest(request);
            // Null when the order lookup fails.
            CheckoutOrder order = verifyOrderAndGetCheckoutOrder(checkoutNumber, payment, rawResponse);

            // Short-circuit evaluation means isValid, and any fraud logging, runs only when the
            // merchant uid matches.
            boolean validStatus = checkoutNumber != null && checkoutNumber.equals(payment.getMerchantUid())
                    && isValid(payment, rawResponse, order);
            // Success follows the status Iamport reports, not the request's status parameter.
            boolean succeed = isSucceed(payment.getStatus());

            PaymentResponseDTO dto = new PaymentResponseDTO(paymentType, PaymentGatewayType.IAMPORT);
            dto.setAmount(new Money(payment.getAmount()));
            dto.setCompleteCheckoutOnCallback(true);
            dto.setRawResponse(rawResponse);
            dto.setValid(validStatus);
            dto.setSuccessful(succeed);
            dto.setResponseMap(new HashMap<>());
            // The order id is null when no order was found.
            dto.setOrderId(order != null ? order.getId().toString() : null);
            dto.setEscrow(payment.isEscrow());
            dto.setReferenceNumber(uniqueId);
            // Recorded as authorize-and-capture, since the payment is already complete when this
            // callback arrives.
            dto.setPaymentTransactionType(PaymentTransactionType.AUTHORIZE_AND_CAPTURE);
            setAdditionalInformation(payment, paymentType, dto);

            // The record is saved with the request's own status parameter.
            saveResponse(uniqueId, checkoutNumber, status, rawResponse, succeed);

            return dto;

        }
        catch (Exception e) {
            // Any exception lands here, including an unreachable Iamport API or a null payment
            // response.
            e.printStackTrace();
            // 실패한 응답도 실패 여부와 함께 저장
            saveResponse(uniqueId, checkoutNumber, status, e.toString(), false);
        }
        // Callers must handle null, which means the request could not be translated.
        return null;
    }

    private CheckoutOrder verifyOrderAndGetCheckoutOrder(String checkoutNumber, Payment payment, String rawResponse)
            throws PricingException {
        // PROPAGATION_REQUIRED joins a running transaction or starts a new one.
        TransactionStatus status = TransactionUtils.createTransaction("saveOrder", TransactionDefinition.PROPAGATION_REQUIRED, transactionManager);
        try {
            // A null result makes the next call throw NullPointerException, which the catch below
            // turns into a null return.
            CheckoutOrder order = orderService.findCheckoutOrderByCheckoutNumber(checkoutNumber, true);
            // 트랜잭션 안에서 결제 후 주문 금액을 미리 계산
            order.getTotalAfterAppliedPayments();
            return order;
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        finally {
            // Runs on both success and failure, so the transaction is always finalized.
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
        }
        return null;
    }

    private boolean isSucceed(String status) {
        // Only the exact lowercase value "paid" counts as success; a null status throws, and the
        // caller's catch handles it.
        return status.equals("paid");
    }

    /**
     * A payment is valid only when the order exists, its status is CHECKOUT, and its remaining
     * total equals the paid amount in value.
     */
    private boolean isValid(Payment payment, String rawResponse, CheckoutOrder order) throws PricingException {
        boolean isValid;
        if (order != null) {
            // An order in any status other than CHECKOUT is invalid, without a fraud report.
            if (!order.getStatus().equals(OrderStatusType.CHECKOUT)) {
                isValid = false;
            }
            else {
                // Compared by value, so amounts of different scales, such as 1000 and 1000.00, match.
                if (order.getTotalAfterAppliedPayments().getAmount().compareTo(payment.getAmount()) == 0) {
                    isValid = true;
                }
                else {
                    isValid = false;
                    // Only an amount mismatch is reported: for example, a remaining total of 15000
                    // against 10000 paid gives invalid plus a fraud log.
                    logOrderFraud(rawResponse, order.getId().toString());
                }
            }
        }
        else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * The fraud report carries only the order id and the raw request text.
     */
    private void logOrderFraud(String rawResponse, String orderId) throws PricingException {
        PaymentRequestDTO dto = new PaymentRequestDTO()
                .withOrderId(orderId)
                .withRawResponse(rawResponse);
        configurationService.getReportingService().logOrderFraud(dto);
    }

    /**
     * Only card and bank-transfer payments add entries; for other types the map stays empty. The
     * map must already be set on the DTO before this runs.
     */
    private void setAdditionalInformation(Payment payment, PaymentType paymentType, PaymentResponseDTO dto) {
        if (paymentType.equals(PaymentType.CREDIT_CARD)) {
            CreditCard creditCard = CreditCard.create(payment);
            dto.getResponseMap().put("CARD_NAME", creditCard.getCardName());
            dto.getResponseMap().put("CARD_CODE", creditCard.getCardCode());
            // The installment quota is stored as a string because the map holds strings.
            dto.getResponseMap().put("CARD_QUOTA", String.valueOf(creditCard.getCardQuota()));
        }
        else if (paymentType.equals(PaymentType.TRANSFER_BANK)) {
            TransferBank transferBank = TransferBank.create(payment);
            dto.getResponseMap().put("BANK_NAME", transferBank.getBankName());
            dto.getResponseMap().put("BANK_CODE", transferBank.getBankCode());
        }
    }

    /**
     * A new record is persisted on every call, stamped with the server's local time.
     */
    private void saveResponse(String uniqueId, String checkoutNumber, String status, String rawResponse, boolean succeed) {
        IamportRawResponse response = new IamportRawResponseImpl();
        response.setCheckoutNumber(checkoutNumber);
        response.setRawResponse(rawResponse);
        response.setStatus(status);
        response.setSucceed(succeed);
        response.setUniqueId(uniqueId);
        response.setSubmitDate(LocalDateTime.now());
        iamportRawResponseDao.persist(response);
    }

    /**
     * Maps Iamport pay methods to payment types: "vbank" gives BANK_ACCOUNT, and any unlisted
     * method falls back to DIGITAL_WALLET.
     */
    private PaymentType getPaymentType(String payMethod) {
        switch (payMethod) {
            case "card": return PaymentType.CREDIT_CARD;
            case "trans": return PaymentType.TRANSFER_BANK;
            case "vbank": return PaymentType.BANK_ACCOUNT;
            default: return PaymentType.DIGITAL_WALLET; // other...
        }
    }

}
