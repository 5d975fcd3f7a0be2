/*
 * Declares yes/no queries about how far the checkout has been filled in: order info, billing and
 * shipping addresses, and which kinds of payment are present.
 */
package org.dalnovan.core.web.order.service;

/* ---------------------------------------------------------------------------------------------------------
 * 체크아웃 페이지의 상태를 확인
*/
public interface CheckoutStateService {
    boolean checkoutHasPopulatedOrderInfo();
    boolean checkoutHasPopulatedBillingAddress();
    boolean checkoutHasPopulatedShippingAddress();
    /**
     * Takes a card token to compare against the payment already on the checkout.
     */
    boolean checkoutHasCreditCardPaymentWithSameToken(String token);
    boolean checkoutHasCreditCardPayment();
    boolean checkoutHasThirdPartyPayment();
    boolean checkoutHasTemporaryCreditCard();
    boolean checkoutHasUnconfirmedCreditCard();
    boolean checkoutHasCreditPayment();
}
