package io.lanrara.core.web.order.service;

/**
 * Declares yes/no queries on the current checkout: whether order info and billing and shipping
 * addresses are filled in, and which kinds of payment or card it holds.
 */
public interface CheckoutStateService {
    boolean checkoutHasPopulatedOrderInfo();

    boolean checkoutHasPopulatedBillingAddress();

    boolean checkoutHasPopulatedShippingAddress();

    boolean checkoutHasCreditCardPaymentWithSameToken(String token);

    boolean checkoutHasCreditCardPayment();

    boolean checkoutHasThirdPartyPayment();

    boolean checkoutHasTemporaryCreditCard();

    boolean checkoutHasUnconfirmedCreditCard();

    boolean checkoutHasCreditPayment();
}
