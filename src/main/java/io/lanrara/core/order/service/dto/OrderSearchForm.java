/*
 * Holds the criteria for searching orders, bound from request parameters, with getters that fill
 * in defaults for missing values. Lombok writes the remaining accessors but skips the getters
 * written here. When no dates are given, the search window runs from the start of the day one
 * month ago to the end of today. An explicit availableAt or availableUntil takes precedence over
 * the dates.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.service.type.OrderType;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.format.annotation.DateTimeFormat;

@ToString
@Getter
@Setter
public class OrderSearchForm implements Serializable {
    private String orderType;

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate startDate;

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate endDate;

    private LocalDateTime availableAt;

    private LocalDateTime availableUntil;

    private Boolean includeCheckoutOrder;

    private Customer customer;

    private Paging paging;

    /**
     * Converts the raw string held by the field into the enum through EnumTypeUtil.
     */
    public OrderType getOrderType() {
        OrderType orderType = EnumTypeUtil.getEnumType(OrderType.class, this.orderType);
        return orderType;
    }

    /**
     * Null when no customer is set.
     */
    public Long getCustomerId() {
        return customer != null ? customer.getId() : null;
    }

    /**
     * A missing flag counts as false.
     */
    public Boolean getIncludeCheckoutOrder() {
        return includeCheckoutOrder == null ? false : includeCheckoutOrder;
    }

    /**
     * Protected, so the defaulted dates are seen from outside only through getAvailableAt and
     * getAvailableUntil. minusMonths clamps to the last valid day of the earlier month.
     */
    protected LocalDate getStartDate() {
        return startDate == null ? LocalDate.now().minusMonths(1) : startDate;
    }

    protected LocalDate getEndDate() {
        return endDate == null ? LocalDate.now() : endDate;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt == null ? this.getStartDate().atTime(LocalTime.MIN) : availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        // LocalTime.MAX ends at the last nanosecond of the day, so the whole end date is included.
        return availableUntil == null ? this.getEndDate().atTime(LocalTime.MAX) : availableUntil;
    }
}
