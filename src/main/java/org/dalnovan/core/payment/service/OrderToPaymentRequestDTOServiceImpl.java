package org.dalnovan.core.payment.service;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Service;

/**
 * Builds the payment gateway request from an order's totals; amounts are written as plain
 * numbers.
 */
@Service("blOrderToPaymentRequestDTOService")
public class OrderToPaymentRequestDTOServiceImpl implements OrderToPaymentRequestDTOService {

    @Override
    public PaymentRequestDTO translateOrder(Order order) {
        PaymentRequestDTO request = new PaymentRequestDTO();
        if (order == null) {
            return request;
        }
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

    protected String amount(Money money) {
        return money == null ? null : money.getAmount().toPlainString();
    }
}
