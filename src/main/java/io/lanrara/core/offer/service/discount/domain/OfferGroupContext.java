/*
 * Collects discount adjustment amounts by offer group and, within each group, by offer id, summing
 * repeated additions for the same offer. Once collected, it finds the offers that are redundant in
 * each group holding two or more offers. An offer is redundant when it is not the first to reach
 * the group's strictly highest total. The result is available as a flat id list or as a map from
 * group to ids. Both views apply the same single-pass rule to the lists in insertion order.
 */
package io.lanrara.core.offer.service.discount.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;

public class OfferGroupContext implements Serializable {
    /**
     * Maps a group name to one DTO per distinct offer id, in the order the ids were first added.
     */
    protected Map<String, List<OfferGroupDTO>> context = new HashMap<>();

    public OfferGroupContext addOfferGroup(String offerGroup, Long offerId, Money adjustmentValue) {
        // A null or empty group name is ignored, so ungrouped offers never count as redundant.
        if(StringUtils.isEmpty(offerGroup)) {
            return this;
        }
        List<OfferGroupDTO> list;
        // For an existing group the amount is added to the matching offer's total, or a new DTO is
        // appended. Matching calls equals on each stored id, so stored ids must be non-null.
        if (context.containsKey(offerGroup)) {
            list = context.get(offerGroup);
            boolean added = false;
            for(OfferGroupDTO dto: list) {
                if(dto.getOfferId().equals(offerId)) {
                    dto.addAdjustmentValue(adjustmentValue);
                    added = true;
                    break;
                }
            }
            if(!added) {
                list.add(new OfferGroupDTO(offerGroup, offerId).addAdjustmentValue(adjustmentValue));
            }
        } else {
            list = new ArrayList<>();
            OfferGroupDTO dto = new OfferGroupDTO(offerGroup, offerId).addAdjustmentValue(adjustmentValue);
            list.add(dto);
        }
        // Needed for a new group's list; for an existing group it puts back the same list.
        context.put(offerGroup, list);
        return this;
    }

    /**
     * One pass per group keeps a running leader, starting from Money.ZERO. A larger total
     * displaces the old leader into the result, and a total not strictly larger is redundant
     * itself. For totals A=5, B=8, C=8 the result is A and C. A first offer with a total of zero
     * or less is also redundant. Ids are collected in a set, so the list order is unspecified.
     */
    public List<Long> getRedundantOfferIds() {
        Set<Long> result = new HashSet<>();
        for(Map.Entry<String, List<OfferGroupDTO>> entry: context.entrySet()) {
            List<OfferGroupDTO> list = entry.getValue();
            // Groups with fewer than two offers have nothing to compare.
            if(list.isEmpty() || list.size() == 1) {
                continue;
            }
            Long previousMaxOfferId = null;
            Money maxAdjustmentValue = Money.ZERO;
            for(OfferGroupDTO dto : list) {
                if(dto.getTotalAdjustmentValue().greaterThan(maxAdjustmentValue)) {
                    if(previousMaxOfferId != null) {
                        result.add(previousMaxOfferId);
                    }
                    maxAdjustmentValue = dto.getTotalAdjustmentValue();
                    previousMaxOfferId = dto.getOfferId();
                } else {
                    result.add(dto.getOfferId());
                }
            }
        }
        return new ArrayList<>(result);
    }

    /**
     * Returns null for an empty context. Groups with fewer than two offers are left out, and each
     * included group lists at least one id, since only one offer can remain the leader.
     */
    public Map<String, List<Long>> getRedundantOfferMap() {
        if(MapUtils.isEmpty(context)) {
            return null;
        }
        Map<String, List<Long>> result = new HashMap<>();
        for(Map.Entry<String, List<OfferGroupDTO>> entry: context.entrySet()) {
            String offerGroup = entry.getKey();
            List<OfferGroupDTO> list = entry.getValue();
            if(list.isEmpty() || list.size() == 1) {
                continue;
            }
            List<Long> removeIds = new ArrayList<>();
            Long previousMaxOfferId = null;
            Money maxAdjustmentValue = Money.ZERO;
            for(OfferGroupDTO dto : list) {
                if(dto.getTotalAdjustmentValue().greaterThan(maxAdjustmentValue)) {
                    // the former best offer of this group is now redundant
                    if(previousMaxOfferId != null) {
                        removeIds.add(previousMaxOfferId);
                    }
                    maxAdjustmentValue = dto.getTotalAdjustmentValue();
                    previousMaxOfferId = dto.getOfferId();
                } else {
                    removeIds.add(dto.getOfferId());
                }
            }
            result.put(offerGroup, removeIds);
        }
        return result;
    }


    /**
     * Returns the live map, not a copy, so callers' changes alter this context.
     */
    public Map<String, List<OfferGroupDTO>> getContext() {
        return context;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * OfferGroupContext, and serializing it includes that context.
     */
    public class OfferGroupDTO implements Serializable {
        protected String offerGroup;
        protected Long offerId;
        protected Money totalAdjustmentValue = new Money();

        public OfferGroupDTO(String offerGroup, Long offerId) {
            this.offerGroup = offerGroup;
            this.offerId = offerId;
        }

        /**
         * Money.add yields a new value that replaces the running total; returning this allows
         * chaining right after construction.
         */
        public OfferGroupDTO addAdjustmentValue(Money adjustmentValue) {
            this.totalAdjustmentValue = this.totalAdjustmentValue.add(adjustmentValue);
            return this;
        }

        public String getOfferGroup() {
            return offerGroup;
        }

        public Long getOfferId() {
            return offerId;
        }

        public Money getTotalAdjustmentValue() {
            return totalAdjustmentValue;
        }
    }
}
