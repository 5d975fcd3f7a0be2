/*
 * Declares the serializable contract for a record that links one claim item to the original
 * fulfillment group item it targets. The record carries the claim, collected and confirmed
 * quantities, a confirmed refund amount, a sales location and a list of return status details.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimReturnItemStatus;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;

public interface ClaimItemFGItemXref extends Serializable {
    Long getId();

    void setId(final Long id);

    /**
     * 원 배송 상품
     */
    FulfillmentGroupItem getFulfillmentGroupItem();

    void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem);

    ClaimItem getClaimItem();

    void setClaimItem(final ClaimItem claimItem);

    Integer getQuantity();

    void setQuantity(final Integer quantity);

    Integer getCollectedQuantity();

    void setCollectedQuantity(final Integer collectedQuantity);

    Money getConfirmedAmount();

    void setConfirmedAmount(Money confirmedAmount);

    /**
     * Read-only here, since no setter is declared, so implementations derive it from other state.
     */
    Money getReturnAmount();

    Integer getConfirmedQuantity();

    void setConfirmedQuantity(final Integer confirmedQuantity);

    boolean isConfirmed();

    void setConfirmed(Boolean confirmed);

    boolean isEntireCollected();

    Location getSalesLocation();

    void setSalesLocation(Location salesLocation);

    boolean isDispute();


    List<ClaimReturnItemStatus> getClaimReturnItemStatuses();

    void setClaimReturnItemStatuses(List<ClaimReturnItemStatus> claimReturnItemStatuses);

    /**
     * Returns a new instance holding this record's values; the implementation decides what is
     * shared rather than copied.
     */
    ClaimItemFGItemXref clone();
}
