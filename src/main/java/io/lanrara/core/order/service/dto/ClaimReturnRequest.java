/*
 * Extends ClaimRequest with a return status, which can be set fluently through
 * withReturnStatusType or through its setter, and an imputed fee, which has only a setter.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.order.service.type.ReturnStatusType;

import org.dalnovan.common.money.Money;

public class ClaimReturnRequest extends ClaimRequest {

    protected ReturnStatusType returnStatusType;

    /**
     * Unlike the Money fields of ClaimReturnItemGroupDTO, imputedFee has no default and stays null
     * until setImputedFee is called.
     */
    protected Money imputedFee;

    public ClaimReturnRequest withReturnStatusType(ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public ReturnStatusType getReturnStatusType() {
        return this.returnStatusType;
    }

    public Money getImputedFee() {
        return this.imputedFee;
    }

    public void setReturnStatusType(final ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
    }

    public void setImputedFee(final Money imputedFee) {
        this.imputedFee = imputedFee;
    }
}
