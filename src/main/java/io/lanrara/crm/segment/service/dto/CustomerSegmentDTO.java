/*
 * Holds one customer's segment items and the moment the set was built; this is the value the
 * segment holder stores per customer. Items are gathered through the chainable add methods, while
 * cachedAt and limitMinutes back the TimeLimited contract that callers check with isExpired.
 */
package io.lanrara.crm.segment.service.dto;

import io.lanrara.common.util.dto.TimeLimited;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * Customer segment cache class.
 *
 */
public class CustomerSegmentDTO implements TimeLimited {

    protected Long customerId;
    /**
     * Items define no equals or hashCode of their own, so two items with the same code are both
     * kept.
     */
    protected Set<CustomerSegmentItemDTO> segments = new HashSet<>();

    protected LocalDateTime cachedAt;
    protected Integer limitMinutes = 60;

    public CustomerSegmentDTO(Long customerId) {
        this.customerId = customerId;
        // Stamped once here; later add calls do not move it, so the age counts from construction.
        this.cachedAt = LocalDateTime.now();
    }


    public CustomerSegmentDTO add(CustomerSegmentItemDTO item) {
        if (this.segments == null) {
            this.segments = new HashSet<>();
        }
        this.segments.add(item);
        return this;
    }

    public CustomerSegmentDTO add(String name, String code, LocalDateTime availableAt, LocalDateTime availableUntil) {
        CustomerSegmentItemDTO item = new CustomerSegmentItemDTO(name, code, availableAt, availableUntil);
        return add(item);
    }


    public Long getCustomerId() {
        return customerId;
    }

    public Set<CustomerSegmentItemDTO> getSegments() {
        return segments;
    }

    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    public Integer getLimitMinutes() {
        return limitMinutes;
    }
}
