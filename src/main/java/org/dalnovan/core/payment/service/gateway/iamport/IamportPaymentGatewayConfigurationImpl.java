/*
 * Supplies the Iamport gateway's settings and capability flags to the payment framework as a
 * Spring service. The five connection values are injected from properties, and each defaults to an
 * empty string when its property is unset. Each of the five string getters passes its property
 * name and injected value to BLCSystemProperty.resolveSystemProperty, so callers receive that
 * call's result rather than the raw field. The capability methods return constants that describe
 * which operations the gateway supports. The two mutable fields, the authorize-and-capture switch
 * and the failure threshold, can be changed through setters.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.util.BLCSystemProperty;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("blIamportPaymentGatewayConfiguration")
public class IamportPaymentGatewayConfigurationImpl implements IamportPaymentGatewayConfiguration {

    @Value("${platform.config.core.payment.vendor.iamport.accountnumber:}")
    private String accountNumber;

    @Value("${platform.config.core.payment.vendor.iamport.confirmurl:}")
    private String confirmUrl;

    @Value("${platform.config.core.payment.vendor.iamport.gatewayurl:}")
    private String gatewayUrl;

    @Value("${platform.config.core.payment.vendor.iamport.apikey:}")
    private String apiKey;

    @Value("${platform.config.core.payment.vendor.iamport.apisecret:}")
    private String apiSecret;

    /**
     * Starts at 1; the setter can replace it after construction.
     */
    protected int failureReportingThreshold = 1;

    /**
     * Defaults to true, which is consistent with handlesAuthorizeAndCapture returning true and
     * handlesCapture returning false below.
     */
    protected boolean isPerformAuthorizeAndCapture = true;

    @Override
    public boolean isPerformAuthorizeAndCapture() {
        return isPerformAuthorizeAndCapture;
    }

    public void setPerformAuthorizeAndCapture(boolean performAuthorizeAndCapture) {
        this.isPerformAuthorizeAndCapture = performAuthorizeAndCapture;
    }

    public int getFailureReportingThreshold() {
        return failureReportingThreshold;
    }

    public void setFailureReportingThreshold(int failureReportingThreshold) {
        this.failureReportingThreshold = failureReportingThreshold;
    }

    /**
     * Authorize, authorize-and-capture, reverse-authorize, void and refund are reported as
     * supported. Standalone and partial capture, multiple shipments, recurring, saved-customer and
     * multiple payments are not.
     */
    @Override
    public boolean handlesAuthorize() {
        return true;
    }

    @Override
    public boolean handlesCapture() {
        return false;
    }

    @Override
    public boolean handlesAuthorizeAndCapture() {
        return true;
    }

    @Override
    public boolean handlesReverseAuthorize() {
        return true;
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

    @Override
    public boolean handlesMultiplePayments() {
        return false;
    }

    @Override
    public PaymentGatewayType getGatewayType() {
        return PaymentGatewayType.IAMPORT;
    }

    @Override
    public String getAccountNumber() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.core.payment.vendor.iamport.accountnumber", accountNumber);
    }

    @Override
    public String getConfirmUrl() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.core.payment.vendor.iamport.confirmurl", confirmUrl);
    }

    @Override
    public String getGatewayUrl() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.core.payment.vendor.iamport.gatewayurl", gatewayUrl);
    }

    @Override
    public String getApiKey() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.core.payment.vendor.iamport.apikey", apiKey);
    }

    @Override
    public String getApiSecret() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.core.payment.vendor.iamport.apisecret", apiSecret);
    }
}
