/*
 * Adds to the generic gateway settings the account number, confirm URL, gateway URL and API key
 * and secret that Iamport calls need.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

import org.dalnovan.common.payment.service.PaymentGatewayConfiguration;

public interface IamportPaymentGatewayConfiguration extends PaymentGatewayConfiguration {
    String getAccountNumber();

    String getConfirmUrl();

    String getGatewayUrl();

    String getApiKey();

    String getApiSecret();
}
