/*
 * Describes one segment by name, code and an availability window. The holder stores these items in
 * its caches, and the handlers read the code to mark a customer.
 */
package io.lanrara.crm.segment.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 *
 * Customer segment item cache class.
 *
 */
public class CustomerSegmentItemDTO implements Serializable {

    protected String name;
    protected String code;

    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    public CustomerSegmentItemDTO(String name, String code, LocalDateTime availableAt, LocalDateTime availableUntil) {
        this.name = name;
        this.code = code;
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
    }

    public CustomerSegmentItemDTO withCode(String code) {
        this.code = code;
        return this;
    }

    public boolean isAvailable() {
        // Decided by LocalDateTimeUtil.isBetween over the two bounds, so an item can lapse while
        // it sits in a cache.
        return LocalDateTimeUtil.isBetween(availableAt, availableUntil);
    }

    @Override
    public CustomerSegmentItemDTO clone() {
        // Builds a fresh instance from the same field references; super.clone is not called, so
        // the class does not have to be Cloneable.
        CustomerSegmentItemDTO cloned = new CustomerSegmentItemDTO(name, code, availableAt, availableUntil);
        return cloned;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }
}
