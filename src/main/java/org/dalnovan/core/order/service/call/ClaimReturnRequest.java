/*
 * Claim request for returns that adds a return status and an imputed fee. The inherited with*
 * methods return ClaimRequest, so withReturnStatusType must come first in a chain to keep the
 * subclass type.
 */
package org.dalnovan.core.order.service.call;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.type.ReturnStatusType;

@Getter
@Setter
public class ClaimReturnRequest extends ClaimRequest {

    protected ReturnStatusType returnStatusType;

    protected Money imputedFee;

    public ClaimReturnRequest withReturnStatusType(ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
        return this;
    }
}
