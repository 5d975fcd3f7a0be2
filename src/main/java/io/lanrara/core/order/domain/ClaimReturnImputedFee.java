package io.lanrara.core.order.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * Shipping fee of one fulfillment group charged to the customer by a return claim (for example
 * the free shipping that no longer applies once part of the order comes back). The group is kept
 * as a plain ID.
 */
public interface ClaimReturnImputedFee extends Serializable {

    Long getId();

    /**
     * This is the claim that owns this fee row. Its ID fills the claim column.
     */
    ClaimReturn getClaimReturn();

    void setClaimReturn(ClaimReturn claimReturn);

    /**
     * Only the group's ID is kept, so loading the group itself is left to the caller.
     */
    Long getFulfillmentGroupId();

    void setFulfillmentGroupId(Long fulfillmentGroupId);

    Money getImputedFulfillmentFee();

    void setImputedFulfillmentFee(Money imputedFulfillmentFee);

    /**
     * Returns a copy of the fee fields without the claim link or ID.
     */
    ClaimReturnImputedFee clone();
}
