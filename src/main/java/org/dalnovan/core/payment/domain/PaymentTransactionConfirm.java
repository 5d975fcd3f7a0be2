/*
 * Contract for an audited, soft-deletable record of one confirm attempt against an OrderPayment,
 * holding its confirm type, a success flag and the raw response text.
 */
package org.dalnovan.core.payment.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;

import org.dalnovan.common.payment.PaymentTransactionConfirmType;

/**
 * 결제 시도(Confirm)에 대한 기록
 */
public interface PaymentTransactionConfirm extends Serializable, AuditCreated, SoftDelete {

    Long getId();

    void setId(Long id);

    /**
     * Returns a primitive, while setSuccess accepts a nullable Boolean.
     */
    boolean isSuccess();

    String getRawResponse();

    void setRawResponse(String rawResponse);

    OrderPayment getOrderPayment();

    void setOrderPayment(OrderPayment orderPayment);

    PaymentTransactionConfirmType getType();

    void setType(PaymentTransactionConfirmType confirmType);

    void setSuccess(Boolean success);

}
