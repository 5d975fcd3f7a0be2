package io.lanrara.common.payment.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;

/**
 * A payment method that a site offers: the payment type, the gateway that takes it, and the alias
 * by which the gateway's configuration for it is found. Configurations of a site are offered in
 * the order of their priority.
 */
public interface PaymentConfig extends EssentialEntity {

    void setId(Long id);

    Long getSiteId();

    void setSiteId(Long siteId);

    /**
     * The alias finds the gateway's configuration for this method. Its column is NOT NULL.
     */
    String getAlias();

    void setAlias(String alias);

    String getName();

    void setName(String name);

    PaymentType getPaymentType();

    void setPaymentType(PaymentType paymentType);

    PaymentGatewayType getPaymentGatewayType();

    void setPaymentGatewayType(PaymentGatewayType paymentGatewayType);

    /**
     * Every read sorts by priority ascending, with id breaking ties.
     */
    Integer getPriority();

    void setPriority(Integer priority);

    boolean isActive();

    void setActive(boolean active);
}
