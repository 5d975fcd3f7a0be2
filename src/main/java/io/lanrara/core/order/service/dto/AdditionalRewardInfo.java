/*
 * Holds reward-exclusion settings: a flag that excludes the reward entirely, a list of order item
 * ids to exclude, and a percentage that defaults to 100. The with-methods return this so calls can
 * be chained.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdditionalRewardInfo implements Serializable {

    private boolean excludeReward;

    private List<Long> excludeOrderItemIds;

    private Double percentage = new Double(100);

    public AdditionalRewardInfo() {
        this.excludeReward = false;
        this.excludeOrderItemIds = new ArrayList<>();
    }

    /**
     * Checks the stored list directly, whatever the excludeReward flag says.
     */
    public boolean isExcludeOrderItem(Long orderItemId) {
        return excludeOrderItemIds.contains(orderItemId);
    }

    public AdditionalRewardInfo addOrderItem(Long orderItemId) {
        excludeOrderItemIds.add(orderItemId);
        return this;
    }

    public AdditionalRewardInfo withExcludeReward(boolean excludeReward) {
        this.excludeReward = excludeReward;
        return this;
    }

    /**
     * Replaces the whole list. After a null is passed, isExcludeOrderItem and addOrderItem fail
     * with a NullPointerException.
     */
    public AdditionalRewardInfo withExcludeOrderItemIds(List<Long> excludeOrderItemIds) {
        this.excludeOrderItemIds = excludeOrderItemIds;
        return this;
    }

    public List<Long> getExcludeOrderItemIds() {
        // When excludeReward is true, this returns a new empty list in place of the stored ids.
        return isExcludeReward() ? new ArrayList<>() : excludeOrderItemIds;
    }

    public AdditionalRewardInfo withPercentage(Double percentage) {
        this.percentage = percentage;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public boolean isExcludeReward() {
        return excludeReward;
    }

    public Double getPercentage() {
        return percentage;
    }
}
