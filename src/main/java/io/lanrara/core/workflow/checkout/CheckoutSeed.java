/*
 * Mutable data carried through the checkout activities as the ProcessContext seed: the order being
 * checked out, a payment type and config alias, user-defined fields, an error holder and a payment
 * gateway request. Activities read the order from it and may replace it with setOrder, so later
 * steps see the replaced instance. An ErrorDTO is created up front, and isError decides failure
 * from its status code.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;

import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentGatewayRequestDTO;
import org.dalnovan.core.order.domain.Order;

public class CheckoutSeed implements CheckoutResponse {
    protected Order order;
    protected PaymentType paymentType;
    protected String paymentConfigAlias;
    protected Map<String, Object> userDefinedFields;
    /**
     * Starts non-null so its status can be read without a null check; setError or withErrorDTO can
     * still set it to null, which isError treats as no error.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected PaymentGatewayRequestDTO paymentGatewayRequestDTO;

    /**
     * paymentType, paymentConfigAlias and paymentGatewayRequestDTO stay null until set separately;
     * userDefinedFields has no setter, so it is fixed here.
     */
    public CheckoutSeed(Order order, Map<String, Object> userDefinedFields) {
        this.order = order;
        this.userDefinedFields = userDefinedFields;
    }

    public boolean isError() {
        // A status above 203 counts as an error: 200 or 203 is not an error, while 204 or 400 is.
        // A null error is never an error.
        return error != null && this.error.getStatus() > 203;
    }

    /**
     * Same effect as setError, but returns this so it can be chained.
     */
    public CheckoutSeed withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public String toString() {
        // userDefinedFields is rendered through StringUtil rather than through the map's own
        // toString.
        return (new ToStringBuilder(this))
                .append("order", this.order)
                .append("paymentType", this.paymentType)
                .append("paymentConfigAlias", this.paymentConfigAlias)
                .append("userDefinedFields", StringUtil.getObjectValueMapToString(this.userDefinedFields))
                .append("error", this.error)
                .append("paymentGatewayRequestDTO", this.paymentGatewayRequestDTO)
                .toString();
    }

    public Order getOrder() {
        return order;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public String getPaymentConfigAlias() {
        return paymentConfigAlias;
    }

    public Map<String, Object> getUserDefinedFields() {
        return userDefinedFields;
    }

    public ErrorDTO getError() {
        return error;
    }

    public PaymentGatewayRequestDTO getPaymentGatewayRequestDTO() {
        return paymentGatewayRequestDTO;
    }

    public void setOrder(final Order order) {
        this.order = order;
    }

    public void setPaymentType(final PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentConfigAlias(final String paymentConfigAlias) {
        this.paymentConfigAlias = paymentConfigAlias;
    }


    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setPaymentGatewayRequestDTO(final PaymentGatewayRequestDTO paymentGatewayRequestDTO) {
        this.paymentGatewayRequestDTO = paymentGatewayRequestDTO;
    }
}
