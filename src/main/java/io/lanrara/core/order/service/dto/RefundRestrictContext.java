/*
 * Carries the refund restriction for one payment: a last date, written and read by Jackson in the
 * given pattern, a cause, the restriction type and whether partial claims are allowed.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.core.payment.domain.type.RefundRestrictType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class RefundRestrictContext implements Serializable {

    protected Long paymentId;

    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime lastDate;

    protected String cause;

    protected RefundRestrictType refundRestrict;

    /**
     * The all-arguments constructor always assigns this field, so the initial true is replaced by
     * the argument.
     */
    protected boolean partialClaimable = true;

}
