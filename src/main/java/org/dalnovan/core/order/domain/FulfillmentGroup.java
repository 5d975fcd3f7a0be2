package org.dalnovan.core.order.domain;

import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.domain.FulfillmentStatus;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A group of order items fulfilled together: shipped to one address from one location, or picked
 * up at one location, with one fulfillment option and its charge.
 */
public interface FulfillmentGroup extends Serializable, FulfillmentStatus {

    Long getId();

    void setId(Long id);

    /**
     * The id of the group this one was cloned from, or this group's own id when it is no clone.
     */
    Long getClonedId();

    void setClonedId(Long clonedId);

    boolean isCloned();

    Order getOrder();

    void setOrder(Order order);

    Integer getSequence();

    void setSequence(Integer sequence);

    FulfillmentType getType();

    void setType(FulfillmentType type);

    @Override
    FulfillmentGroupStatusType getStatus();

    void setStatus(FulfillmentGroupStatusType status);

    LocalDateTime getStatusChangedDate();

    void setStatusChangedDate(LocalDateTime statusChangedDate);

    Address getAddress();

    void setAddress(Address address);

    /**
     * The location the items ship from.
     */
    Location getLocation();

    void setLocation(Location location);

    Long getLocationId();

    /**
     * The location the items are picked up at.
     */
    Location getPickupLocation();

    void setPickupLocation(Location pickupLocation);

    Long getPickupLocationId();

    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(FulfillmentOption fulfillmentOption);

    String getFulfillmentMessage();

    void setFulfillmentMessage(String fulfillmentMessage);

    Boolean getSaveFulfillmentMessage();

    void setSaveFulfillmentMessage(Boolean saveFulfillmentMessage);

    String getReferenceNumber();

    void setReferenceNumber(String referenceNumber);

    String getServiceProvider();

    void setServiceProvider(String serviceProvider);

    /**
     * True when the group ships together with another group and is not charged on its own.
     */
    Boolean getShippingOverride();

    void setShippingOverride(Boolean shippingOverride);

    FulfillmentGroup getShippingOverriddenFulfillmentGroup();

    void setShippingOverriddenFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    Boolean isDesignated();

    void setDesignated(Boolean designated);

    LocalDateTime getDesignatedDate();

    void setDesignatedDate(LocalDateTime designatedDate);

    Boolean isReservePickup();

    void setReservePickup(Boolean reservePickup);

    Money getRetailFulfillmentPrice();

    void setRetailFulfillmentPrice(Money retailFulfillmentPrice);

    Money getSaleFulfillmentPrice();

    void setSaleFulfillmentPrice(Money saleFulfillmentPrice);

    /**
     * The fulfillment charge of the group.
     */
    Money getFulfillmentPrice();

    void setFulfillmentPrice(Money fulfillmentPrice);

    Money getDiscriminatePrice();

    void setDiscriminatePrice(Money discriminatePrice);

    /**
     * True when the group carries a fulfillment charge above zero.
     */
    boolean hasFulfillmentFee();

    List<FulfillmentGroupItem> getFulfillmentGroupItems();

    void setFulfillmentGroupItems(List<FulfillmentGroupItem> fulfillmentGroupItems);

    void addFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    List<FulfillmentGroupAttribute> getFulfillmentGroupAttributes();

    void setFulfillmentGroupAttributes(List<FulfillmentGroupAttribute> fulfillmentGroupAttributes);

    /**
     * The group's attributes as a name to value map.
     */
    Map<String, String> getFulfillmentGroupAttributeValues();

    List<FulfillmentGroupFee> getFulfillmentGroupFees();

    void setFulfillmentGroupFees(List<FulfillmentGroupFee> fulfillmentGroupFees);

    /**
     * The sum of the items' total amounts.
     */
    Money getTotalItemAmount();

    /**
     * The items' total amount plus the fulfillment charge, as last worked out by
     * {@link #calculateTotal()}.
     */
    Money getTotal();

    void calculateTotal();

    /**
     * True when the address and the fulfillment option have been chosen.
     */
    boolean isSettledFulfillmentInformation();

    /**
     * True when the group needs no fulfillment option to be chosen (none is offered), or has one.
     */
    boolean isSettledFulfillmentOption(boolean optionNeeded);

    /**
     * True when the order is placed, so that the group may go through fulfillment.
     */
    boolean isShippingManageable();

    /**
     * Makes a new, unsaved copy of this group and its items for an order clone; the items point
     * at the copies of the order items found in the given map.
     */
    FulfillmentGroup clone(Map<OrderItem, OrderItem> clonedItems);
}
