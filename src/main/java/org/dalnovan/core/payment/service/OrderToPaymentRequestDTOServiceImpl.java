/*
 * Turns an order, or a transaction of an order payment, into a PaymentRequestDTO for a gateway.
 * Money values are written as plain decimal strings, and the currency code comes from the amount
 * being charged. A transaction request also gets the owning payment's reference number, type and
 * order id, the raw response and the caller's extra fields. The extension handlers may then change
 * or replace it.
 */
package org.dalnovan.core.payment.service;

import io.lanrara.core.payment.service.extension.OrderToPaymentRequestDTOExtensionHandler;
import io.lanrara.core.payment.service.extension.OrderToPaymentRequestDTOExtensionManager;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.springframework.stereotype.Service;

/**
 * Builds the payment gateway request from an order's totals; amounts are written as plain
 * numbers.
 */
@Service("blOrderToPaymentRequestDTOService")
public class OrderToPaymentRequestDTOServiceImpl implements OrderToPaymentRequestDTOService {

    @Resource(name = "rcmOrderToPaymentRequestDTOExtensionManager")
    protected OrderToPaymentRequestDTOExtensionManager extensionManager;

    @Override
    public PaymentRequestDTO translateOrder(Order order) {
        PaymentRequestDTO request = new PaymentRequestDTO();
        // A null order gives an empty request rather than an error.
        if (order == null) {
            return request;
        }
        // The amount still due after applied payments becomes the transaction total, and its
        // currency gives the request's currency code.
        Money payable = order.getTotalAfterAppliedPayments();
        request.withOrderId(order.getId() == null ? null : order.getId().toString())
                .withOrderSubtotal(amount(order.getSubTotal()))
                .withShippingTotal(amount(order.getTotalShipping()))
                .withTaxTotal(amount(order.getTotalTax()))
                .withTransactionTotal(amount(payable));
        if (payable != null && payable.getCurrency() != null) {
            request.withOrderCurrencyCode(payable.getCurrency().getCurrencyCode());
        }
        return request;
    }

    @Override
    public PaymentRequestDTO translatePaymentTransaction(Money transactionAmount, PaymentTransaction paymentTransaction,
            Map<String, Object> additionalFields) {
        // transactionAmount may be null, which leaves the total and the currency unset.
        // paymentTransaction itself must not be null, because it is read below.
        PaymentRequestDTO request = new PaymentRequestDTO().withTransactionTotal(amount(transactionAmount));
        if (transactionAmount != null && transactionAmount.getCurrency() != null) {
            request.withOrderCurrencyCode(transactionAmount.getCurrency().getCurrencyCode());
        }
        OrderPayment payment = paymentTransaction.getOrderPayment();
        if (payment != null) {
            request.withReferenceNumber(payment.getReferenceNumber())
                    .withPaymentType(payment.getType());
            Order order = payment.getOrder();
            if (order != null && order.getId() != null) {
                request.withOrderId(order.getId().toString());
            }
        }
        request.withRawResponse(paymentTransaction.getRawResponse());
        // Each entry is passed to the request one by one, in the map's iteration order.
        if (additionalFields != null) {
            for (Map.Entry<String, Object> field : additionalFields.entrySet()) {
                request.withAdditionalField(field.getKey(), field.getValue());
            }
        }

        ExtensionResultHolder<PaymentRequestDTO> erh = new ExtensionResultHolder<>();
        erh.setResult(request);
        // Handlers receive the holder with the built request already set and may modify or replace
        // it. If a handler sets the result to null, the request built here is returned instead.
        extensionManager.getProxy().translateExtendedPaymentTransaction(erh, paymentTransaction);
        return erh.getResult() != null ? erh.getResult() : request;
    }

    protected String amount(Money money) {
        // toPlainString avoids exponent notation; for example, an amount held as 1E+3 is written
        // as "1000".
        return money == null ? null : money.getAmount().toPlainString();
    }
}
