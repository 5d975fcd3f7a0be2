/*
 * Contract for a soft-deletable, creation-audited record tied to an OrderPayment. It stores which
 * payment transaction confirm type ran, whether it succeeded, and the raw response text. isSuccess
 * returns a primitive, while setSuccess takes a nullable Boolean.
 */
package io.lanrara.core.payment.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;

import org.dalnovan.common.payment.PaymentTransactionConfirmType;
import org.dalnovan.core.payment.domain.OrderPayment;

public interface PaymentTransactionConfirm extends Serializable, AuditCreated, SoftDelete {

    Long getId();

    void setId(Long id);

    OrderPayment getOrderPayment();

    void setOrderPayment(OrderPayment orderPayment);

    /**
     * 결제 트랜잭션 실행 방식
     * @see org.dalnovan.common.payment.PaymentTransactionConfirmType
     */
    PaymentTransactionConfirmType getType();

    void setType(PaymentTransactionConfirmType type);

    /**
     * 결제 실행 성공 여부
     */
    boolean isSuccess();

    void setSuccess(Boolean success);

    String getRawResponse();

    void setRawResponse(String response);

}
