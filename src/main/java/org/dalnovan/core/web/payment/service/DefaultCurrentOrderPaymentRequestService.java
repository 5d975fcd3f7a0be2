/*
 * Builds a payment request for the checkout held in CheckoutState by handing the translation to
 * the injected OrderToPaymentRequestDTOService.
 */
package org.dalnovan.core.web.payment.service;

import io.lanrara.core.web.order.CheckoutState;

import javax.annotation.Resource;

import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.service.CurrentOrderPaymentRequestService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.service.OrderToPaymentRequestDTOService;
import org.springframework.stereotype.Service;

@Service("blDefaultCurrentPaymentRequestService")
public class DefaultCurrentOrderPaymentRequestService implements CurrentOrderPaymentRequestService {

    @Resource
    protected OrderToPaymentRequestDTOService paymentRequestDTOService;

    @Override
    public PaymentRequestDTO getPaymentRequestFromCurrentOrder() {
        // The checkout is read again on each call, so the DTO reflects the checkout at that
        // moment, and a null checkout is passed to the translator as is.
        Order currentCheckout = CheckoutState.getCheckout();
        PaymentRequestDTO request = paymentRequestDTOService.translateOrder(currentCheckout);
        return request;
    }

    /**
     * Looks up the current checkout but does not store the attribute on it.
     */
    @Override
    public void addOrderAttributeToCurrentOrder(String key, String value) {
        CheckoutState.getCheckout();
    }

}
