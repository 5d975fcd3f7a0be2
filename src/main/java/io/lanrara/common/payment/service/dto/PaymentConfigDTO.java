/*
 * Copies the display fields of a PaymentConfig into a serializable object for the checkout page.
 * The site id, id and active flag are not copied. Only usable can change after construction.
 */
package io.lanrara.common.payment.service.dto;

import io.lanrara.common.payment.domain.PaymentConfig;

import java.io.Serializable;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;

/**
 * A payment method as the checkout page offers it; a method that the order does not allow stays
 * listed but is not usable.
 */
public class PaymentConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String alias;
    protected String name;
    protected PaymentType paymentType;
    protected PaymentGatewayType paymentGatewayType;
    protected Integer priority;
    /**
     * Starts true, and the copying constructor leaves it that way. A caller marks a method the
     * order does not allow by calling setUsable(false).
     */
    protected boolean usable = true;

    /**
     * Leaves every field null and usable true.
     */
    public PaymentConfigDTO() {
    }

    public PaymentConfigDTO(PaymentConfig config) {
        this.alias = config.getAlias();
        this.name = config.getName();
        this.paymentType = config.getPaymentType();
        this.paymentGatewayType = config.getPaymentGatewayType();
        this.priority = config.getPriority();
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public PaymentGatewayType getPaymentGatewayType() {
        return paymentGatewayType;
    }

    public Integer getPriority() {
        return priority;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }
}
