/*
 * Describes which order items are left out of an additional reward. It starts with no excluded
 * ids, an exclusion flag of false and a percentage of 100.0, and chained with-methods adjust
 * these. When the flag is true, the id getter hides the stored ids and returns a new empty list,
 * while isExcludeOrderItem still checks the stored list.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class AdditionalRewardInfo implements Serializable {

    private boolean excludeReward;

    private List<Long> excludeOrderItemIds;

    private Double percentage = new Double(100.0);

    public AdditionalRewardInfo() {
        this.excludeReward = false;
        this.excludeOrderItemIds = new ArrayList<>();
    }

    public boolean isExcludeOrderItem(Long id){
        return excludeOrderItemIds.contains(id);
    }

    public AdditionalRewardInfo addOrderItem(Long id){
        excludeOrderItemIds.add(id);
        return this;
    }

    public AdditionalRewardInfo withExcludeReward(boolean excludeReward){
        this.excludeReward = excludeReward;
        return this;
    }

    /**
     * Stores the caller's list itself, so a later addOrderItem also adds to that list.
     */
    public AdditionalRewardInfo withExcludeOrderItemIds(List<Long> ids){
        this.excludeOrderItemIds = ids;
        return this;
    }

    public List<Long> getExcludeOrderItemIds()
    {
        return isExcludeReward() ? new ArrayList<>(): excludeOrderItemIds;
    }

    public AdditionalRewardInfo withPercentage(Double percentage){
        this.percentage = percentage;
        return this;
    }
}
