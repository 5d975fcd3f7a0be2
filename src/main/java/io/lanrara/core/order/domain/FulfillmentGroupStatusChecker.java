/*
 * Reduces a set of fulfillment status types to one overall status by testing them in a fixed
 * priority order. An inner helper first counts each type by its type code, and null elements are
 * counted under "NULL". Because the input is a Set, each count is 0 or 1. Comparing the set size
 * with a count is therefore true only when the set holds just that one type.
 */
package io.lanrara.core.order.domain;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public class FulfillmentGroupStatusChecker {

    /**
     * Returns null for a null or empty set. Examples: {DELIVERED} gives DELIVERED, {DELIVERED,
     * PROCESSING} gives PARTIALLY_DELIVERED, {FULFILLED, REQUESTED} gives PARTIALLY_FULFILLED, and
     * {PROCESSING, REQUESTED} gives PROCESSING.
     */
    public static FulfillmentGroupStatusType determineFulfillmentGroupStatus(Set<FulfillmentGroupStatusType> types) {
        if (CollectionUtils.isEmpty(types)) {
            return null;
        }
        int fulfillmentGroupSize = types.size();
        FulfillmentGroupInformation info = new FulfillmentGroupInformation(types);

        if (info.getStatuses().containsKey(FulfillmentGroupStatusType.PARTIALLY_DELIVERED.getType())) {
            return FulfillmentGroupStatusType.PARTIALLY_DELIVERED;
        }
        if (fulfillmentGroupSize == info.getStatusQuantity(FulfillmentGroupStatusType.DELIVERED)) {
            return FulfillmentGroupStatusType.DELIVERED;
        }
        if (info.getStatusQuantity(FulfillmentGroupStatusType.DELIVERED) > 0) {
            return FulfillmentGroupStatusType.PARTIALLY_DELIVERED;
        }
        if (fulfillmentGroupSize == info.getStatusQuantity(FulfillmentGroupStatusType.FULFILLED)) {
            return FulfillmentGroupStatusType.FULFILLED;
        }
        if (info.getStatusQuantity(FulfillmentGroupStatusType.FULFILLED) > 0
                || info.getStatusQuantity(FulfillmentGroupStatusType.PARTIALLY_FULFILLED) > 0) {
            return FulfillmentGroupStatusType.PARTIALLY_FULFILLED;
        }
        if (info.getStatusQuantity(FulfillmentGroupStatusType.PROCESSING) > 0) {
            return FulfillmentGroupStatusType.PROCESSING;
        }
        if (info.getStatusQuantity(FulfillmentGroupStatusType.REQUESTED) > 0) {
            return FulfillmentGroupStatusType.REQUESTED;
        }
        if (info.getStatusQuantity(FulfillmentGroupStatusType.REJECTED) > 0) {
            return FulfillmentGroupStatusType.REJECTED;
        }

        // Reached when none of the tested types is present, for example for {COMPLETED} or {null}.
        return null; // default
    }

    private static class FulfillmentGroupInformation {
        private Map<String, Integer> statuses = new HashMap<String, Integer>();

        public FulfillmentGroupInformation(Set<FulfillmentGroupStatusType> types) {
            for (FulfillmentGroupStatusType type : types) {
                add(type);
            }
        }

        private void add(FulfillmentGroupStatusType type) {
            int quantity = 1;
            // Null elements are counted under the key "NULL" so that adding them cannot throw.
            // getStatusQuantity, however, calls getType on its argument, so it needs a non-null
            // type.
            String fgType = type == null ? "NULL" : type.getType();
            if (statuses.containsKey(fgType)) {
                quantity += statuses.get(fgType);
            }
            statuses.put(fgType, quantity);
        }

        public int getStatusQuantity(FulfillmentGroupStatusType fulfillmentGroupStatusType) {
            return statuses.containsKey(fulfillmentGroupStatusType.getType()) ? statuses.get(fulfillmentGroupStatusType.getType()) : 0;
        }

        public Map<String, Integer> getStatuses() {
            return statuses;
        }
    }
}
