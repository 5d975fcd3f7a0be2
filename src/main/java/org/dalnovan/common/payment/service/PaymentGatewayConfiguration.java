package org.dalnovan.common.payment.service;

import org.dalnovan.common.payment.PaymentGatewayType;

/**
 * The settings of a payment gateway.
 */
public interface PaymentGatewayConfiguration {

    /**
     * The provider picks this gateway's configuration service by matching on this type. When two
     * configurations share a type, the first bean listed wins.
     */
    PaymentGatewayType getGatewayType();

    /**
     * Whether a payment is authorized and captured in one step rather than authorized only.
     */
    boolean isPerformAuthorizeAndCapture();

    /** Whether the gateway can authorize a payment. */
    boolean handlesAuthorize();

    /** Whether the gateway can capture an authorized payment. */
    boolean handlesCapture();

    /** Whether the gateway can authorize and capture in one step. */
    boolean handlesAuthorizeAndCapture();

    /** Whether the gateway can reverse an authorization. */
    boolean handlesReverseAuthorize();

    /** Whether the gateway can void a payment. */
    boolean handlesVoid();

    /** Whether the gateway can refund a payment. */
    boolean handlesRefund();

    /** Whether the gateway can capture part of an authorized amount. */
    boolean handlesPartialCapture();

    /** Whether the gateway can capture once per shipment. */
    boolean handlesMultipleShipment();

    /** Whether the gateway can take recurring payments. */
    boolean handlesRecurringPayment();

    /** Whether the gateway can pay with a payment method the customer saved. */
    boolean handlesSavedCustomerPayment();

    /** Whether the gateway can take several payments for one order. */
    boolean handlesMultiplePayments();
}
