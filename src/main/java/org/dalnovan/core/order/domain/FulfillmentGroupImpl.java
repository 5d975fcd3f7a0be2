/*
 * Maps one fulfillment group of an order: its type, status, address, locations, option, stored
 * prices and total. The group owns its item lines, attributes and fees. All three child lists
 * cascade every operation and delete orphans, so saving the group saves them. Lines are attached
 * through addFulfillmentGroupItem, which also sets the line's back-reference. Amounts are kept as
 * BigDecimal and wrapped in Money by toMoney, which takes the order's currency when there is one.
 * calculateTotal sums the lines' stored amounts, so those must be worked out first. clone builds
 * an unsaved copy that remembers the first group's id in clonedId.
 */
package org.dalnovan.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The fulfillment group entity (table T_ORDER_FG).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_FG")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "배송묶음")
@NamedQueries({
        // Three named queries. The first returns the highest sequence among one order's groups, or
        // null when the order has none. The second counts groups that use a location either as
        // their location or as their pickup location. The third is a bulk status update by id
        // list; being a JPQL UPDATE, it writes straight to the database and does not change group
        // instances already loaded in the persistence context.
        @NamedQuery(name = "BC_READ_MAX_FULFILLMENT_GROUP_SEQUENCE",
                query = "SELECT max(fg.sequence) FROM org.dalnovan.core.order.domain.FulfillmentGroup fg"
                        + " WHERE fg.order.id = :orderId"),
        @NamedQuery(name = "BC_COUNT_ORDER_FG_FROM_LOCATION",
                query = "SELECT count(fg) FROM org.dalnovan.core.order.domain.FulfillmentGroup fg"
                        + " WHERE fg.location.id = :locationId OR fg.pickupLocation.id = :locationId"),
        @NamedQuery(name = "BC_UPDATE_FULFILLMENT_GROUP_STATUS",
                query = "UPDATE org.dalnovan.core.order.domain.FulfillmentGroup fg"
                        + " SET fg.status = :status, fg.statusChangedDate = :statusChangedDate"
                        + " WHERE fg.id IN (:fgIds)")
})
public class FulfillmentGroupImpl implements FulfillmentGroup {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "FulfillmentGroupImpl", columnName = "FG_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    // Null on a group that was never cloned. clone fills it with getClonedId, so every copy in a
    // chain points at the first group. For example, group 10 is cloned to a copy with clonedId 10,
    // and cloning that copy again still gives 10.
    @Column(name = "CLONED_ID")
    @IndexField
    @Description(name = "원본 배송묶음 ID", comment = "복제된 배송묶음인 경우 원본 배송묶음의 ID")
    protected Long clonedId;

    // Loaded with its owner: the order code tells the kinds of orders and items apart with instanceof,
    // which a lazy proxy of the base class would fail.
    @ManyToOne(targetEntity = OrderImpl.class, optional = false)
    @JoinColumn(name = "ORDER_ID")
    @IndexField
    protected Order order;

    // Per-order sequence number; the named max query reads it for one order.
    @Column(name = "FG_SEQUENCE")
    protected Integer sequence;

    // Stored as the FulfillmentType's string code; getType and setType convert in each direction,
    // and a null type clears the column.
    @Column(name = "FULFILLMENT_TYPE")
    protected String type;

    // Indexed string code of the FulfillmentGroupStatusType, also written directly by the bulk
    // status update query.
    @Column(name = "STATUS")
    @IndexField
    protected String status;

    @Column(name = "STATUS_DATE")
    protected LocalDateTime statusChangedDate;

    // Persist and merge cascade from the group, so a new or detached address set here is saved or
    // merged with it. Removal doesn't cascade, and clone hands the same Address instance to the
    // copy.
    @ManyToOne(targetEntity = AddressImpl.class, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "ADDRESS_ID")
    protected Address address;

    // getLocationId reads the id through this link. The location count query matches on either
    // this column or PICKUP_LOCATION_ID.
    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "LOCATION_ID")
    protected Location location;

    @ManyToOne(targetEntity = LocationImpl.class)
    @JoinColumn(name = "PICKUP_LOCATION_ID")
    protected Location pickupLocation;

    @ManyToOne(targetEntity = FulfillmentOptionImpl.class)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    protected FulfillmentOption fulfillmentOption;

    @Column(name = "FULFILLMENT_MESSAGE")
    protected String fulfillmentMessage;

    @Column(name = "SAVE_FULFILLMENT_MESSAGE")
    protected Boolean saveFulfillmentMessage;

    @Column(name = "REFERENCE_NUMBER")
    protected String referenceNumber;

    @Column(name = "SERVICE_PROVIDER")
    protected String serviceProvider;

    @Column(name = "IS_SHIPPING_OVERRIDE")
    protected Boolean shippingOverride;

    // Points at another group of this same entity; clone copies the reference, not the group it
    // refers to.
    @ManyToOne(targetEntity = FulfillmentGroupImpl.class)
    @JoinColumn(name = "OVERRIDDEN_FG_ID")
    protected FulfillmentGroup shippingOverriddenFulfillmentGroup;

    @Column(name = "IS_DESIGNATED")
    protected Boolean designated;

    @Column(name = "DESIGNATED_DATE")
    protected LocalDateTime designatedDate;

    @Column(name = "IS_RESERVE_PICKUP")
    protected Boolean reservePickup;

    // All price columns share precision 19 and scale 5. They are set and read through Money via
    // Money.toAmount and toMoney.
    @Column(name = "RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal retailFulfillmentPrice;

    @Column(name = "SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal saleFulfillmentPrice;

    @Column(name = "PRICE", precision = 19, scale = 5)
    protected BigDecimal fulfillmentPrice;

    @Column(name = "DISCRIMINATE_PRICE", precision = 19, scale = 5)
    protected BigDecimal discriminatePrice;

    // Written only by calculateTotal or copied by clone; no setter touches it. It has to be
    // recalculated after the lines or fulfillmentPrice change.
    @Column(name = "TOTAL", precision = 19, scale = 5)
    protected BigDecimal total;

    // Cascade ALL with orphan removal means removing a line from this list deletes its row when
    // the session flushes. The list is the inverse side, mapped by the line's fulfillmentGroup
    // field. It is cached in the order-elements region and loaded in batches of 50.
    @OneToMany(mappedBy = "fulfillmentGroup", targetEntity = FulfillmentGroupItemImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 50)
    protected List<FulfillmentGroupItem> fulfillmentGroupItems = new ArrayList<>();

    // Attributes and fees below follow the same cascade and orphan rules as the lines, but aren't
    // cached as collections.
    @OneToMany(mappedBy = "fulfillmentGroup", targetEntity = FulfillmentGroupAttributeImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @BatchSize(size = 50)
    protected List<FulfillmentGroupAttribute> fulfillmentGroupAttributes = new ArrayList<>();

    @OneToMany(mappedBy = "fulfillmentGroup", targetEntity = FulfillmentGroupFeeImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @BatchSize(size = 50)
    protected List<FulfillmentGroupFee> fulfillmentGroupFees = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getClonedId() {
        // Falls back to the group's own id. A saved, never-cloned group reports its id, and an
        // unsaved one with no clonedId reports null.
        return clonedId != null ? clonedId : id;
    }

    @Override
    public void setClonedId(Long clonedId) {
        this.clonedId = clonedId;
    }

    @Override
    public boolean isCloned() {
        // A group whose clonedId equals its own id counts as not cloned. An unsaved copy with
        // clonedId 10 and id null counts as cloned, and so does a saved copy with clonedId 10 and
        // id 25.
        return clonedId != null && !clonedId.equals(id);
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public Integer getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    @Override
    public FulfillmentType getType() {
        // Turns the stored code back into a FulfillmentType through EnumTypeUtil.
        return EnumTypeUtil.getEnumType(FulfillmentType.class, type);
    }

    @Override
    public void setType(FulfillmentType type) {
        this.type = type == null ? null : type.getType();
    }

    @Override
    public FulfillmentGroupStatusType getStatus() {
        return EnumTypeUtil.getEnumType(FulfillmentGroupStatusType.class, status);
    }

    @Override
    public void setStatus(FulfillmentGroupStatusType status) {
        this.status = status == null ? null : status.getType();
    }

    @Override
    public LocalDateTime getStatusChangedDate() {
        return statusChangedDate;
    }

    @Override
    public void setStatusChangedDate(LocalDateTime statusChangedDate) {
        this.statusChangedDate = statusChangedDate;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Long getLocationId() {
        // Null-safe shortcut: with no location it gives null instead of throwing.
        return location == null ? null : location.getId();
    }

    @Override
    public Location getPickupLocation() {
        return pickupLocation;
    }

    @Override
    public void setPickupLocation(Location pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    @Override
    public Long getPickupLocationId() {
        return pickupLocation == null ? null : pickupLocation.getId();
    }

    @Override
    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    @Override
    public void setFulfillmentOption(FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
    }

    @Override
    public String getFulfillmentMessage() {
        return fulfillmentMessage;
    }

    @Override
    public void setFulfillmentMessage(String fulfillmentMessage) {
        this.fulfillmentMessage = fulfillmentMessage;
    }

    @Override
    public Boolean getSaveFulfillmentMessage() {
        return saveFulfillmentMessage;
    }

    @Override
    public void setSaveFulfillmentMessage(Boolean saveFulfillmentMessage) {
        this.saveFulfillmentMessage = saveFulfillmentMessage;
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public String getServiceProvider() {
        return serviceProvider;
    }

    @Override
    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public Boolean getShippingOverride() {
        // A null column reads as false, so this never returns null despite the Boolean return
        // type. isDesignated and isReservePickup do the same.
        return Boolean.TRUE.equals(shippingOverride);
    }

    @Override
    public void setShippingOverride(Boolean shippingOverride) {
        this.shippingOverride = shippingOverride;
    }

    @Override
    public FulfillmentGroup getShippingOverriddenFulfillmentGroup() {
        return shippingOverriddenFulfillmentGroup;
    }

    @Override
    public void setShippingOverriddenFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.shippingOverriddenFulfillmentGroup = fulfillmentGroup;
    }

    @Override
    public Boolean isDesignated() {
        return Boolean.TRUE.equals(designated);
    }

    @Override
    public void setDesignated(Boolean designated) {
        this.designated = designated;
    }

    @Override
    public LocalDateTime getDesignatedDate() {
        return designatedDate;
    }

    @Override
    public void setDesignatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
    }

    @Override
    public Boolean isReservePickup() {
        return Boolean.TRUE.equals(reservePickup);
    }

    @Override
    public void setReservePickup(Boolean reservePickup) {
        this.reservePickup = reservePickup;
    }

    @Override
    public Money getRetailFulfillmentPrice() {
        // Price getters return null for a missing amount and otherwise take the order's currency
        // through toMoney.
        return toMoney(retailFulfillmentPrice);
    }

    @Override
    public void setRetailFulfillmentPrice(Money retailFulfillmentPrice) {
        this.retailFulfillmentPrice = Money.toAmount(retailFulfillmentPrice);
    }

    @Override
    public Money getSaleFulfillmentPrice() {
        return toMoney(saleFulfillmentPrice);
    }

    @Override
    public void setSaleFulfillmentPrice(Money saleFulfillmentPrice) {
        this.saleFulfillmentPrice = Money.toAmount(saleFulfillmentPrice);
    }

    @Override
    public Money getFulfillmentPrice() {
        return toMoney(fulfillmentPrice);
    }

    @Override
    public void setFulfillmentPrice(Money fulfillmentPrice) {
        this.fulfillmentPrice = Money.toAmount(fulfillmentPrice);
    }

    @Override
    public Money getDiscriminatePrice() {
        return toMoney(discriminatePrice);
    }

    @Override
    public void setDiscriminatePrice(Money discriminatePrice) {
        this.discriminatePrice = Money.toAmount(discriminatePrice);
    }

    @Override
    public boolean hasFulfillmentFee() {
        // Checks only the stored fulfillmentPrice and ignores the fee list. Null, zero and
        // negative prices all give false. compareTo is used instead of equals so that 0.00000
        // counts as zero whatever its scale.
        return fulfillmentPrice != null && fulfillmentPrice.compareTo(BigDecimal.ZERO) > 0;
    }

    @Override
    public List<FulfillmentGroupItem> getFulfillmentGroupItems() {
        return fulfillmentGroupItems;
    }

    @Override
    public void setFulfillmentGroupItems(List<FulfillmentGroupItem> fulfillmentGroupItems) {
        this.fulfillmentGroupItems = fulfillmentGroupItems;
    }

    @Override
    public void addFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        // The back-reference is set before adding because the line's fulfillmentGroup field owns
        // the FG_ID column; the list alone writes nothing. There is no duplicate check, so adding
        // the same line twice lists it twice.
        fulfillmentGroupItem.setFulfillmentGroup(this);
        getFulfillmentGroupItems().add(fulfillmentGroupItem);
    }

    @Override
    public List<FulfillmentGroupAttribute> getFulfillmentGroupAttributes() {
        return fulfillmentGroupAttributes;
    }

    @Override
    public void setFulfillmentGroupAttributes(List<FulfillmentGroupAttribute> fulfillmentGroupAttributes) {
        this.fulfillmentGroupAttributes = fulfillmentGroupAttributes;
    }

    @Override
    public Map<String, String> getFulfillmentGroupAttributeValues() {
        // Builds a new map on every call, so editing it doesn't change the attributes. When two
        // attributes share a name, the later one in list order wins.
        Map<String, String> values = new HashMap<>();
        for (FulfillmentGroupAttribute attribute : getFulfillmentGroupAttributes()) {
            values.put(attribute.getName(), attribute.getValue());
        }
        return values;
    }

    @Override
    public List<FulfillmentGroupFee> getFulfillmentGroupFees() {
        return fulfillmentGroupFees;
    }

    @Override
    public void setFulfillmentGroupFees(List<FulfillmentGroupFee> fulfillmentGroupFees) {
        this.fulfillmentGroupFees = fulfillmentGroupFees;
    }

    @Override
    public Money getTotalItemAmount() {
        // Starts from zero in the group's currency and skips lines whose amount is null. For
        // example, lines of 3000, null and 2000 give 5000. It reads each line's stored amount
        // without recomputing it, so FulfillmentGroupItem.calculateTotals has to run first for
        // fresh numbers.
        Money amount = toMoney(BigDecimal.ZERO);
        for (FulfillmentGroupItem item : getFulfillmentGroupItems()) {
            if (item.getTotalItemAmount() != null) {
                amount = amount.add(item.getTotalItemAmount());
            }
        }
        return amount;
    }

    @Override
    public Money getTotal() {
        // Null until calculateTotal or clone has set a total.
        return toMoney(total);
    }

    @Override
    public void calculateTotal() {
        // Adds the fulfillment price to the line amounts when a price is set. Lines of 5000 and a
        // price of 2500 give 7500; with no price, 5000. The fee list and discriminatePrice don't
        // take part.
        Money calculated = getTotalItemAmount();
        if (fulfillmentPrice != null) {
            calculated = calculated.add(getFulfillmentPrice());
        }
        // Only the number is kept; the currency comes back from the order on the next read.
        this.total = calculated.getAmount();
    }

    @Override
    public boolean isSettledFulfillmentInformation() {
        // Requires both an address and an option; the location fields play no part here.
        return address != null && fulfillmentOption != null;
    }

    @Override
    public boolean isSettledFulfillmentOption(boolean optionNeeded) {
        // When no option is needed this is true even with no option set; otherwise an option must
        // be present.
        return !optionNeeded || fulfillmentOption != null;
    }

    @Override
    public boolean isShippingManageable() {
        // A missing order or order status means not manageable. Otherwise only SUBMITTED and
        // CLONED orders qualify.
        if (order == null || order.getStatus() == null) {
            return false;
        }
        OrderStatusType orderStatus = order.getStatus();
        return orderStatus.equals(OrderStatusType.SUBMITTED) || orderStatus.equals(OrderStatusType.CLONED);
    }

    @Override
    public FulfillmentGroup clone(Map<OrderItem, OrderItem> clonedItems) {
        // The copy has no id and no order. The caller must set the order before saving, because
        // that join is required. Address, locations, option and overridden group are shared
        // references; plain values and prices are copied.
        FulfillmentGroupImpl cloned = new FulfillmentGroupImpl();
        // Takes the root id through getClonedId, so cloning a copy still records the first group's
        // id.
        cloned.clonedId = getClonedId();
        cloned.sequence = sequence;
        cloned.type = type;
        cloned.status = status;
        cloned.statusChangedDate = statusChangedDate;
        cloned.address = address;
        cloned.location = location;
        cloned.pickupLocation = pickupLocation;
        cloned.fulfillmentOption = fulfillmentOption;
        cloned.fulfillmentMessage = fulfillmentMessage;
        cloned.saveFulfillmentMessage = saveFulfillmentMessage;
        cloned.referenceNumber = referenceNumber;
        cloned.serviceProvider = serviceProvider;
        cloned.shippingOverride = shippingOverride;
        cloned.shippingOverriddenFulfillmentGroup = shippingOverriddenFulfillmentGroup;
        cloned.designated = designated;
        cloned.designatedDate = designatedDate;
        cloned.reservePickup = reservePickup;
        cloned.retailFulfillmentPrice = retailFulfillmentPrice;
        cloned.saleFulfillmentPrice = saleFulfillmentPrice;
        cloned.fulfillmentPrice = fulfillmentPrice;
        cloned.discriminatePrice = discriminatePrice;
        cloned.total = total;
        for (FulfillmentGroupItem item : getFulfillmentGroupItems()) {
            // The cast expects every line to be a FulfillmentGroupItemImpl; any other
            // implementation throws ClassCastException here.
            FulfillmentGroupItemImpl clonedItem = ((FulfillmentGroupItemImpl) item).cloneItem();
            // Looks up the copy of the line's order item in the map built by the order clone. A
            // line whose order item has no copy keeps pointing at the original order item.
            OrderItem clonedOrderItem = clonedItems.get(item.getOrderItem());
            clonedItem.setOrderItem(clonedOrderItem != null ? clonedOrderItem : item.getOrderItem());
            // Goes through addFulfillmentGroupItem so the copied line's back-reference points at
            // the copy.
            cloned.addFulfillmentGroupItem(clonedItem);
        }
        for (FulfillmentGroupAttribute attribute : getFulfillmentGroupAttributes()) {
            // Each attribute clones itself, and its group link is then moved to the copy, since
            // the list is mapped by that link.
            FulfillmentGroupAttribute clonedAttribute = attribute.clone();
            clonedAttribute.setFulfillmentGroup(cloned);
            cloned.getFulfillmentGroupAttributes().add(clonedAttribute);
        }
        for (FulfillmentGroupFee fee : getFulfillmentGroupFees()) {
            // Fees are rebuilt from name and amount only, so each copy starts without an id and is
            // inserted as a new row.
            FulfillmentGroupFee clonedFee = new FulfillmentGroupFeeImpl();
            clonedFee.setName(fee.getName());
            clonedFee.setAmount(fee.getAmount());
            clonedFee.setFulfillmentGroup(cloned);
            cloned.getFulfillmentGroupFees().add(clonedFee);
        }
        return cloned;
    }

    protected Money toMoney(BigDecimal amount) {
        // Null stays null. The currency comes from the order when both the order and its currency
        // are set; otherwise the one-argument Money constructor is used.
        if (amount == null) {
            return null;
        }
        if (order != null && order.getCurrency() != null) {
            return new Money(amount, order.getCurrency());
        }
        return new Money(amount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FulfillmentGroupImpl other = (FulfillmentGroupImpl) o;
        // Equality needs both ids. Two unsaved groups are equal only when they are the same
        // instance, and instances of different classes never match, even with the same id.
        if (id != null && other.id != null) {
            return id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses an identity hash before an id exists, and class name plus id after, so the hash
        // changes once an id is assigned, for example at persist.
        return id == null ? System.identityHashCode(this) : Objects.hash(getClass().getName(), id);
    }

    @Override
    public String toString() {
        // Prints only plain columns, so logging a group touches no association or collection.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("type", type)
                .add("status", status)
                .add("fulfillmentPrice", fulfillmentPrice)
                .toString();
    }
}
