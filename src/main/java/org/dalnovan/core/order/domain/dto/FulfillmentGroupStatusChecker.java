/*
 * Reduces the statuses of a list of fulfillment groups to one summary status. The constructor
 * counts how many groups hold each status in a map. inspect then tests those counts in a fixed
 * priority order, from partially delivered down to requested, and returns the status of the first
 * rule that matches, or null if none does.
 */
package org.dalnovan.core.order.domain.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public class FulfillmentGroupStatusChecker implements Serializable {

    /**
     * Null or empty input leaves the size at zero and the map empty, so inspect returns null. The
     * statuses map is ready here because field initializers run before the constructor body.
     */
    public FulfillmentGroupStatusChecker(List<FulfillmentGroup> fgs) {
        if (CollectionUtils.isNotEmpty(fgs)) {
            this.fulfillmentGroupSize = fgs.size();
            for (FulfillmentGroup fg : fgs) {
                add(fg.getStatus());
            }
        }
    }

    private int fulfillmentGroupSize;
    private Map<FulfillmentGroupStatusType, Integer> statuses = new HashMap<>();

    /**
     * A null status is counted like any other key, since HashMap accepts a null key.
     */
    private void add(FulfillmentGroupStatusType type) {
        int quantity = 1;
        if (statuses.containsKey(type)) {
            quantity += statuses.get(type);
        }
        statuses.put(type, quantity);
    }

    public FulfillmentGroupStatusType inspect() {
        if (MapUtils.isEmpty(statuses)) return null;

        // The checks run top down, so their order decides mixed lists. With 2 COMPLETED and 1
        // DELIVERED out of 3 groups, COMPLETED fails (2 of 3), DELIVERED fails (1 of 3), and the
        // DELIVERED count of 1 yields PARTIALLY_DELIVERED.
        if (statuses.containsKey(FulfillmentGroupStatusType.PARTIALLY_DELIVERED)) {
            return FulfillmentGroupStatusType.PARTIALLY_DELIVERED;
        }
        if (fulfillmentGroupSize == getStatusQuantity(FulfillmentGroupStatusType.COMPLETED)) {
            return FulfillmentGroupStatusType.COMPLETED;
        }
        if (fulfillmentGroupSize == getStatusQuantity(FulfillmentGroupStatusType.DELIVERED)) {
            return FulfillmentGroupStatusType.DELIVERED;
        } else if (getStatusQuantity(FulfillmentGroupStatusType.DELIVERED) > 0) {
            return FulfillmentGroupStatusType.PARTIALLY_DELIVERED;
        }
        if (fulfillmentGroupSize == getStatusQuantity(FulfillmentGroupStatusType.FULFILLED)) {
            return FulfillmentGroupStatusType.FULFILLED;
        } else if (getStatusQuantity(FulfillmentGroupStatusType.FULFILLED) > 0
                || getStatusQuantity(FulfillmentGroupStatusType.PARTIALLY_FULFILLED) > 0) {
            return FulfillmentGroupStatusType.PARTIALLY_FULFILLED;
        }
        if (getStatusQuantity(FulfillmentGroupStatusType.PROCESSING) > 0) {
            return FulfillmentGroupStatusType.PROCESSING;
        }
        if (getStatusQuantity(FulfillmentGroupStatusType.REQUESTED) > 0) {
            return FulfillmentGroupStatusType.REQUESTED;
        }

        return null;
    }

    private int getStatusQuantity(FulfillmentGroupStatusType fulfillmentGroupStatusType) {
        return statuses.containsKey(fulfillmentGroupStatusType) ? statuses.get(fulfillmentGroupStatusType) : 0;
    }
}
