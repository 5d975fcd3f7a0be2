/*
 * Carries the seed data of the exchange-order workflow: an error holder, the claim return, the
 * target order, the exchange order and the originating claim request, each exposed through a plain
 * getter and setter. Activities of the exchangeOrderCancel processor read the exchange order from
 * it, so it must be set before those run. toString passes the three entities through
 * StringUtil.getIdValueFromEntity rather than appending them whole, which keeps log output short.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.service.dto.ClaimRequest;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.dalnovan.core.order.domain.Order;

public class ExchangeOrderRequest implements ResponseHolder {
    /**
     * Starts as an empty ErrorDTO, so getError returns an object until setError replaces it;
     * calling setError(null) gives that up.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected ClaimReturn claimReturn;
    protected Order target;
    protected ExchangeOrder exchangeOrder;
    protected ClaimRequest claimRequest;


    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("error", error)
            .append("claimReturn", StringUtil.getIdValueFromEntity(claimReturn))
            .append("target", StringUtil.getIdValueFromEntity(target))
            .append("exchangeOrder", StringUtil.getIdValueFromEntity(exchangeOrder))
            .append("claimRequest", claimRequest)
            .toString();
    }

    public ErrorDTO getError() {
        return error;
    }

    public ClaimReturn getClaimReturn() {
        return claimReturn;
    }

    public Order getTarget() {
        return target;
    }

    public ExchangeOrder getExchangeOrder() {
        return exchangeOrder;
    }

    public ClaimRequest getClaimRequest() {
        return claimRequest;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setClaimReturn(final ClaimReturn claimReturn) {
        this.claimReturn = claimReturn;
    }

    public void setTarget(final Order target) {
        this.target = target;
    }

    public void setExchangeOrder(final ExchangeOrder exchangeOrder) {
        this.exchangeOrder = exchangeOrder;
    }

    public void setClaimRequest(final ClaimRequest claimRequest) {
        this.claimRequest = claimRequest;
    }
}
