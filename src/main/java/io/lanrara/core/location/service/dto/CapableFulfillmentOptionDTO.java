/*
 * Holds one location's fulfillment options grouped by fulfillment type, stamped with the time it
 * was built. addFulfillmentOption files each option under its type, splitting pickup-or-ship into
 * the pickup and ship lists. Each list is kept sorted by estimate amount ascending. get answers
 * only while LocalDateTimeUtil.hasElapsed(availableAt, 5) is false and returns null after that.
 */
package io.lanrara.core.location.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.order.service.type.FulfillmentType;

public class CapableFulfillmentOptionDTO implements Serializable {

    protected Long locationId;
    protected LocalDateTime availableAt;
    protected Map<FulfillmentType, List<FulfillmentOptionDTO>> capableFulfillmentOptions
            = new EfficientLRUMap<>(100);

    public CapableFulfillmentOptionDTO(Long locationId) {
        this.locationId = locationId;
        // The creation time is the only basis for expiry; nothing later refreshes it.
        this.availableAt = LocalDateTime.now();
    }

    private void put(FulfillmentOptionDTO option) {
        List<FulfillmentType> types = new ArrayList<>();

        // The option's type must be non-null, since equals is called on it.
        if (option.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            types.add(FulfillmentType.PHYSICAL_PICKUP);
            types.add(FulfillmentType.PHYSICAL_SHIP);
        } else {
            types.add(option.getFulfillmentType());
        }

        for (FulfillmentType type : types) {
            List<FulfillmentOptionDTO> list;
            if (capableFulfillmentOptions.containsKey(type)) {
                list = capableFulfillmentOptions.get(type);
            } else {
                list = new ArrayList<>();
            }

            // Duplicates by equals are skipped, so adding the same option twice leaves one copy.
            if (!list.contains(option)) {
                list.add(option);
            }

            if (list.size() > 1) {
                // Sorts ascending by estimate amount after every add, e.g. adding amounts 10 then
                // 5 leaves the list as [5, 10].
                list.sort(Comparator.comparing(o -> o.getEstimateAmount().getAmount()));
            }

            // Putting the list back is needed for a newly created list; for an existing one it
            // stores the same list again.
            capableFulfillmentOptions.put(type, list);
        }


    }

    public CapableFulfillmentOptionDTO addFulfillmentOption(FulfillmentOptionDTO option) {
        put(option);
        return this;
    }

    public boolean isAvailable() {
        return !LocalDateTimeUtil.hasElapsed(availableAt, 5);
    }

    public List<FulfillmentOptionDTO> get(FulfillmentType fulfillmentType) {
        // pickup-or-ship options are stored split under pickup and ship, so that key is never present itself
        if (isAvailable() && (capableFulfillmentOptions.containsKey(fulfillmentType)
                || FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.equals(fulfillmentType))) {
            if (fulfillmentType.equals(FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
                // Merging through a HashSet keeps one copy of an option found in both lists, but
                // the sorted order is lost.
                Set<FulfillmentOptionDTO> options = new HashSet<>();
                if (capableFulfillmentOptions.containsKey(FulfillmentType.PHYSICAL_PICKUP)) {
                    options.addAll(capableFulfillmentOptions.get(FulfillmentType.PHYSICAL_PICKUP));
                }

                if (capableFulfillmentOptions.containsKey(FulfillmentType.PHYSICAL_SHIP)) {
                    options.addAll(capableFulfillmentOptions.get(FulfillmentType.PHYSICAL_SHIP));
                }

                return Collections.unmodifiableList(new ArrayList<>(options));
            }

            // The result is a read-only view over the stored list, so options added later show
            // through it.
            return Collections.unmodifiableList(capableFulfillmentOptions.get(fulfillmentType));
        }

        return null;
    }

    public Long getLocationId() {
        return locationId;
    }
}
