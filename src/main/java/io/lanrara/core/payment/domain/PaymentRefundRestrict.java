/*
 * Contract for a soft-deletable refund restriction. It holds a name, a conditional flag, an
 * amount, an expression string, an error message and a payment gateway provider string, plus three
 * enum-typed kinds for the restriction, its period and its condition. Setters take nullable
 * wrapper Booleans, while the two flag readers return primitives.
 */
package io.lanrara.core.payment.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.payment.domain.type.RefundRestrictConditionType;
import io.lanrara.core.payment.domain.type.RefundRestrictPeriodType;
import io.lanrara.core.payment.domain.type.RefundRestrictType;

public interface PaymentRefundRestrict extends EssentialEntity, SoftDelete {
    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    void setConditional(Boolean conditional);

    Integer getRefundRestrictAmount();

    void setRefundRestrictAmount(Integer refundRestrictAmount);

    String getMvelExpression();

    void setMvelExpression(String mvelExpression);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    String getPaymentGatewayProvider();

    void setPaymentGatewayProvider(String paymentGatewayProvider);

    /**
     * Returns a primitive even though setPartialClaimable accepts null, so an implementation
     * decides what an unset flag reads as.
     */
    boolean isPartialClaimable();

    /**
     * 조건부 환불 제약인 경우 true
     */
    boolean isConditioanl();

    RefundRestrictType getRefundRestrictType();

    void setRefundRestrictType(RefundRestrictType type);

    RefundRestrictPeriodType getRefundRestrictPeriodType();

    void setRefundRestrictPeriodType(RefundRestrictPeriodType periodType);

    RefundRestrictConditionType getRefundRestrictConditionType();

    void setRefundRestrictConditionType(RefundRestrictConditionType conditionType);

    void setPartialClaimable(Boolean partialClaimable);
}
