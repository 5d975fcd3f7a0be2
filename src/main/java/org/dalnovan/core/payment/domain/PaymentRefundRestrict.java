/*
 * Defines the persisted contract for a refund restriction rule. It is a named, soft-deletable
 * entity that pairs restriction, period and condition types with an amount, an MVEL expression
 * text, an error message and a payment gateway provider string. The type-valued accessors take and
 * return type objects. The boolean flags are set as nullable Boolean and read back as primitive
 * boolean.
 */
package org.dalnovan.core.payment.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import org.dalnovan.core.payment.domain.type.RefundRestrictConditionType;
import org.dalnovan.core.payment.domain.type.RefundRestrictPeriodType;
import org.dalnovan.core.payment.domain.type.RefundRestrictType;

public interface PaymentRefundRestrict extends EssentialEntity, SoftDelete {

    @Override
    Long getId();

    void setId(Long id);

    @Override
    String getName();

    @Override
    void setName(String name);

    void setConditional(Boolean status);

    Integer getRefundRestrictAmount();

    void setRefundRestrictAmount(Integer refundRestrictAmount);

    String getMvelExpression();

    void setMvelExpression(String mvelExpression);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    String getPaymentGatewayProvider();

    void setPaymentGatewayProvider(String paymentGatewayProvider);

    /**
     * 부분 환불 가능 여부
     */
    boolean isPartialClaimable();

    /**
     * Reads back the flag written by setConditional, so implementations decide how a missing value
     * maps to a primitive.
     */
    boolean isConditioanl();

    RefundRestrictType getRefundRestrictType();

    void setRefundRestrictType(RefundRestrictType refundRestrictType);

    RefundRestrictPeriodType getRefundRestrictPeriodType();

    void setRefundRestrictPeriodType(RefundRestrictPeriodType refundRestrictPeriodType);

    RefundRestrictConditionType getRefundRestrictConditionType();

    void setRefundRestrictConditionType(RefundRestrictConditionType refundRestrictConditionType);

    void setPartialClaimable(Boolean partialClaimable);
}
