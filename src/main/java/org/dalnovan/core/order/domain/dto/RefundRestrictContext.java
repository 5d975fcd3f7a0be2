/*
 * Holds the refund restriction facts for one payment as a mutable bean: the requesting payment id,
 * the latest expiry time, a cause text, the restriction type, and whether partial claims stay
 * allowed. The fields are protected, so subclasses can read them directly, and every field has a
 * public getter and setter.
 */
package org.dalnovan.core.order.domain.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.core.payment.domain.type.RefundRestrictType;

/**
 * 환불 제한 상태를 담는 객체
 *
 */
public class RefundRestrictContext implements Serializable {

    /**
     * 환불 제한 요청을 한 payment
     */
    protected Long paymentId;

    /**
     * 환불 제한 최대 만료 일자
     */
    protected LocalDateTime lastDate;

    /**
     * 환불 제한 사유
     */
    protected String cause;

    /**
     * 환불 제한 타입
     */
    protected RefundRestrictType refundRestrict;

    /**
     * 부분 환불 가능
     */
    protected boolean partialClaimable = true;

    public Long getPaymentId() {
        return paymentId;
    }

    public LocalDateTime getLastDate() {
        return lastDate;
    }

    public String getCause() {
        return cause;
    }

    public RefundRestrictType getRefundRestrict() {
        return refundRestrict;
    }

    public boolean isPartialClaimable() {
        return partialClaimable;
    }

    public void setPaymentId(final Long paymentId) {
        this.paymentId = paymentId;
    }

    public void setLastDate(final LocalDateTime lastDate) {
        this.lastDate = lastDate;
    }

    public void setCause(final String cause) {
        this.cause = cause;
    }

    public void setRefundRestrict(final RefundRestrictType refundRestrict) {
        this.refundRestrict = refundRestrict;
    }

    public void setPartialClaimable(final boolean partialClaimable) {
        this.partialClaimable = partialClaimable;
    }

    /**
     * This is the only constructor, so every instance, including subclass ones, passes through it.
     * partialClaimable therefore takes the argument value rather than the field's default of true.
     * No argument is checked, so nulls are stored as given.
     */
    public RefundRestrictContext(final Long paymentId, final LocalDateTime lastDate, final String cause, final RefundRestrictType refundRestrict, final boolean partialClaimable) {
        this.paymentId = paymentId;
        this.lastDate = lastDate;
        this.cause = cause;
        this.refundRestrict = refundRestrict;
        this.partialClaimable = partialClaimable;
    }
}
