/*
 * Holds an order-level view made of order groups, with fluent setters that return this cast to the
 * type parameter T so a subclass can keep chaining its own methods. Groups are appended one by one
 * or replaced as a whole list. adjustPriceTotal then recomputes the retail and sale totals from
 * the groups present at that moment, while total is only ever set directly. getMatchedOrderGroup
 * finds an existing group by group type and fulfillment type, and also by location when the group
 * type needs splitting.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderGroupType;
import org.dalnovan.core.order.service.type.TranslatedType;

@ToString
@Getter
public class OrderDTO<T> implements Serializable {

    protected int priority;
    protected TranslatedType translatedType;
    protected Money total;
    protected Money retailPriceTotal = Money.ZERO;
    protected Money salePriceTotal = Money.ZERO;

    /**
     * Starts empty but becomes null after withOrderGroups(null); addOrderGroup and
     * adjustPriceTotal both handle that case.
     */
    protected List<OrderGroupDTO> orderGroups = new ArrayList<>();

    /**
     * The cast is unchecked, so T must be a type the runtime object really is; otherwise the
     * caller fails with a ClassCastException when it uses the result.
     */
    @SuppressWarnings("unchecked")
    public T withPriority(int priority) {
        this.priority = priority;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withTranslatedType(TranslatedType translatedType) {
        this.translatedType = translatedType;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withTotal(Money total) {
        this.total = total;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withOrderGroups(List<OrderGroupDTO> orderGroups) {
        // Keeps the given list itself, so later addOrderGroup calls append to the caller's list.
        this.orderGroups = orderGroups;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addOrderGroup(OrderGroupDTO orderGroup) {
        if (this.orderGroups == null) {
            this.orderGroups = new ArrayList<>();
        }
        this.orderGroups.add(orderGroup);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T adjustPriceTotal() {
        // Both totals are reset first so that repeated calls do not double-count, and with no
        // groups they end at zero; for example, groups with retail totals 10 and 15 give a
        // retailPriceTotal of 25. Call this after the groups are filled, since it reads their
        // totals only once.
        this.retailPriceTotal = Money.ZERO;
        this.salePriceTotal = Money.ZERO;
        for (OrderGroupDTO orderGroupDTO : CollectionUtils.emptyIfNull(this.orderGroups)) {
            this.retailPriceTotal = this.retailPriceTotal.add(orderGroupDTO.getRetailPriceTotal());
            this.salePriceTotal = this.salePriceTotal.add(orderGroupDTO.getSalePriceTotal());
        }
        return (T) this;
    }

    /**
     * Returns null when there are no groups or none match; fulfillmentGroup is read only when the
     * matched type needs splitting.
     */
    public OrderGroupDTO getMatchedOrderGroup(OrderGroupType orderGroupType, FulfillmentType fulfillmentType, FulfillmentGroup fulfillmentGroup) {
        if (CollectionUtils.isEmpty(getOrderGroups())) {
            return null;
        }

        for (OrderGroupDTO group : getOrderGroups()) {
            if (group.getOrderGroupType().equals(orderGroupType) && group.getFulfillmentType().equals(fulfillmentType)) {
                // Split-needed group types are kept one per location, so the location must also
                // match; for other types the first group whose two types match is returned.
                if (group.getOrderGroupType().isSplitNeeded()) {
                    if (group.getLocationId().equals(fulfillmentGroup.getLocationId())) {
                        return group;
                    }
                } else {
                    return group;
                }
            }
        }
        return null;
    }
}
