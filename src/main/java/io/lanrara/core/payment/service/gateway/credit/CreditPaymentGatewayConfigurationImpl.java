package io.lanrara.core.payment.service.gateway.credit;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.service.PaymentGatewayConfiguration;
import org.springframework.stereotype.Service;

/**
 * The settings of the credit gateway, which pays from the customer's credit held by the shop: a
 * payment is taken in one step (authorize and capture) and given back by a refund or a void; it
 * can neither authorize nor capture alone.
 */
@Service("rcmCreditPaymentGatewayConfiguration")
public class CreditPaymentGatewayConfigurationImpl implements PaymentGatewayConfiguration {

    @Override
    public PaymentGatewayType getGatewayType() {
        return PaymentGatewayType.CREDIT;
    }

    /**
     * Payments are sent as a single authorize-and-capture call, since handlesAuthorize and
     * handlesCapture are both false.
     */
    @Override
    public boolean isPerformAuthorizeAndCapture() {
        return true;
    }

    @Override
    public boolean handlesAuthorize() {
        return false;
    }

    @Override
    public boolean handlesCapture() {
        return false;
    }

    @Override
    public boolean handlesAuthorizeAndCapture() {
        return true;
    }

    /**
     * There is no separate authorization to reverse; a taken payment is returned by a void or a
     * refund.
     */
    @Override
    public boolean handlesReverseAuthorize() {
        return false;
    }

    @Override
    public boolean handlesVoid() {
        return true;
    }

    @Override
    public boolean handlesRefund() {
        return true;
    }

    @Override
    public boolean handlesPartialCapture() {
        return false;
    }

    @Override
    public boolean handlesMultipleShipment() {
        return false;
    }

    @Override
    public boolean handlesRecurringPayment() {
        return false;
    }

    @Override
    public boolean handlesSavedCustomerPayment() {
        return false;
    }

    /**
     * A credit payment may be one of several payments on the same order.
     */
    @Override
    public boolean handlesMultiplePayments() {
        return true;
    }
}
