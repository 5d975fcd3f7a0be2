/*
 * Describes a status record for one fulfillment group item. It links the item, a second item it
 * may be transferred to, a status type, a quantity, a reward amount and a list of
 * FulfillmentGroupItemStatusLog history entries.
 */
package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.FulfillmentGroupItemStatusType;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public interface FulfillmentGroupItemStatus extends Serializable {

    public Long getId();

    public void setId(Long id);

    public FulfillmentGroupItem getFulfillmentGroupItem();

    public void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    public FulfillmentGroupItem getTransferredFulfillmentGroupItem();

    public void setTransferredFulfillmentGroupItem(FulfillmentGroupItem transferredFulfillmentGroupItem);

    public FulfillmentGroupItemStatusType getFulfillmentGroupItemStatusType();

    public void setFulfillmentGroupItemStatusType(FulfillmentGroupItemStatusType fulfillmentGroupItemStatusType);

    /**
     * Each history entry is a FulfillmentGroupItemStatusLog that points back to the status it
     * belongs to.
     */
    public List<FulfillmentGroupItemStatusLog> getFulfillmentGroupItemStatusHistories();

    public void setFulfillmentGroupItemStatusHistories(List<FulfillmentGroupItemStatusLog> fulfillmentGroupItemStatusHistories);

    public Integer getQuantity();

    public void setQuantity(Integer quantity);

    /**
     * The reward is exposed as Money rather than as a raw number.
     */
    Money getRewardAmount();

    void setRewardAmount(Money rewardAmount);

}
