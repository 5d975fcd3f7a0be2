/*
 * Maps one line of a fulfillment group: a quantity of an order item with its stored amounts,
 * status, allocation priority and prorated payment share. The group owns the line through the
 * required FG_ID join and saves it by cascade. The line in turn cascades to its details and merges
 * its order item, while claim items are only read through it. calculateTotals fills the amounts
 * from the order item's price and quantity, and the group sums them. toMoney takes the currency
 * from the group's order. cloneItem copies values only and leaves the order item and group link
 * for FulfillmentGroupImpl.clone to set.
 */
package org.dalnovan.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimItemImpl;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailImpl;
import io.lanrara.core.order.service.OrderHelper;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The fulfillment group item entity (table T_ORDER_FG_ITEM).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ITEM")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "배송묶음 상품")
public class FulfillmentGroupItemImpl implements FulfillmentGroupItem {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "FulfillmentGroupItemImpl", columnName = "FG_ITEM_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    @Column(name = "CLONED_ID")
    @IndexField
    @Description(name = "원본 배송묶음 상품 ID", comment = "복제된 배송묶음 상품인 경우 원본의 ID")
    protected Long clonedId;

    /**
     * Required owner link; the group's item list is mapped by this field, so it's this side that
     * writes FG_ID.
     */
    @ManyToOne(targetEntity = FulfillmentGroupImpl.class, optional = false)
    @JoinColumn(name = "FG_ID")
    @IndexField
    protected FulfillmentGroup fulfillmentGroup;

    // Loaded with its owner: the order code tells the kinds of orders and items apart with instanceof,
    // which a lazy proxy of the base class would fail. Saved with it too: a claim's working copy of
    // an order drops an emptied order item while its line, at quantity 0, stays in the group.
    @ManyToOne(targetEntity = OrderItemImpl.class, optional = false, cascade = CascadeType.MERGE)
    @JoinColumn(name = "ORDER_ITEM_ID")
    @IndexField
    protected OrderItem orderItem;

    /**
     * Primitive and not null, so a new line starts at 0 until a quantity is set.
     */
    @Column(name = "QUANTITY", nullable = false)
    protected int quantity;

    /**
     * Stored as the FulfillmentGroupStatusType's string code, converted by getStatus and
     * setStatus; null clears it.
     */
    @Column(name = "STATUS")
    protected String status;

    @Column(name = "STATUS_DATE")
    protected LocalDateTime statusChangedDate;

    @Column(name = "ALLOCATE_PRIORITY")
    protected Integer allocatePriority;

    /**
     * Written by calculateTotals or the setters, and read by
     * FulfillmentGroupImpl.getTotalItemAmount when the group sums its lines.
     */
    @Column(name = "TOTAL_ITEM_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal totalItemAmount;

    @Column(name = "TOTAL_ITEM_TAXABLE_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal totalItemTaxableAmount;

    /**
     * May be null in the database; getTotalTax reads that as zero.
     */
    @Column(name = "TOTAL_TAX", precision = 19, scale = 5)
    protected BigDecimal totalTax;

    /**
     * Saved with the item: the checkout and fulfillment activities add details to this list (and
     * a rollback removes them) and then save the group.
     */
    @OneToMany(mappedBy = "fulfillmentGroupItem", targetEntity = FulfillmentGroupItemDetailImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 50)
    protected List<FulfillmentGroupItemDetail> fulfillmentGroupItemDetails = new ArrayList<>();

    /**
     * Has no cascade and is the inverse side of the claim item's link, so adding to this list
     * writes nothing; claim items have to be saved on their own.
     */
    @OneToMany(mappedBy = "fulfillmentGroupItem", targetEntity = ClaimItemImpl.class)
    @BatchSize(size = 50)
    protected List<ClaimItem> claimItems = new ArrayList<>();

    /**
     * The item's share of each payment, worked out when the order is submitted and read again by
     * the claims; kept as the JSON form of the ProratedPaymentDTO.
     */
    @Column(name = "PRORATED_PAYMENT", length = 4000)
    protected String proratedPayment;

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
        // Falls back to the line's own id, so an uncloned saved line reports its id and an unsaved
        // one without clonedId reports null.
        return clonedId != null ? clonedId : id;
    }

    @Override
    public void setClonedId(Long clonedId) {
        this.clonedId = clonedId;
    }

    @Override
    public boolean isCloned() {
        // A line whose clonedId equals its own id counts as not cloned; an unsaved copy with any
        // clonedId counts as cloned.
        return clonedId != null && !clonedId.equals(id);
    }

    @Override
    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    @Override
    public void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * A saved item asks the fulfillment group service (through OrderHelper, as entities are not
     * Spring beans); an unsaved one has nothing claimed yet.
     */
    @Override
    public Integer getRemainQuantity() {
        // An unsaved line returns its whole quantity; a saved one is looked up on each call.
        if (id == null) {
            return quantity;
        }
        return OrderHelper.getRemainQuantityOnFulfillmentGroupItem(id);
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
    public Integer getAllocatePriority() {
        return allocatePriority;
    }

    @Override
    public void setAllocatePriority(Integer allocatePriority) {
        this.allocatePriority = allocatePriority;
    }

    @Override
    public Money getTotalItemAmount() {
        // Amount getters return null for a missing amount and otherwise take the order's currency
        // through toMoney.
        return toMoney(totalItemAmount);
    }

    @Override
    public void setTotalItemAmount(Money totalItemAmount) {
        this.totalItemAmount = Money.toAmount(totalItemAmount);
    }

    @Override
    public Money getTotalItemTaxableAmount() {
        return toMoney(totalItemTaxableAmount);
    }

    @Override
    public void setTotalItemTaxableAmount(Money totalItemTaxableAmount) {
        this.totalItemTaxableAmount = Money.toAmount(totalItemTaxableAmount);
    }

    @Override
    public Money getTotalTax() {
        // Never null: a missing tax reads as zero, unlike the other amounts, which stay null.
        return toMoney(totalTax == null ? BigDecimal.ZERO : totalTax);
    }

    @Override
    public void setTotalTax(Money totalTax) {
        this.totalTax = Money.toAmount(totalTax);
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails() {
        return fulfillmentGroupItemDetails;
    }

    @Override
    public void setFulfillmentGroupItemDetails(List<FulfillmentGroupItemDetail> fulfillmentGroupItemDetails) {
        this.fulfillmentGroupItemDetails = fulfillmentGroupItemDetails;
    }

    @Override
    public List<ClaimItem> getClaimItems() {
        return claimItems;
    }

    @Override
    public void setClaimItems(List<ClaimItem> claimItems) {
        this.claimItems = claimItems;
    }

    @Override
    public ProratedPaymentDTO getProratedPayment() {
        // Parses the stored JSON on every call. Changes to the returned DTO are kept only when it
        // is passed back through setProratedPayment.
        return ProratedPaymentDTO.fromJson(proratedPayment);
    }

    @Override
    public void setProratedPayment(ProratedPaymentDTO proratedPayment) {
        // Stored as JSON text in a column of 4000 characters.
        this.proratedPayment = ProratedPaymentDTO.toJson(proratedPayment);
    }

    @Override
    public void calculateTotals() {
        // Without an order item there is no price to use, so the stored amounts stay as they are.
        if (orderItem == null) {
            return;
        }
        // The order item's price comes first and its average price is the fallback. With neither,
        // the amounts are left unchanged.
        Money unitPrice = orderItem.getPrice() != null ? orderItem.getPrice() : orderItem.getAveragePrice();
        if (unitPrice == null) {
            return;
        }
        // For example, a unit price of 1500 and a quantity of 3 give 4500, written to both the
        // amount and the taxable amount. The tax is not touched.
        Money itemAmount = unitPrice.multiply(quantity);
        setTotalItemAmount(itemAmount);
        setTotalItemTaxableAmount(itemAmount);
    }

    /**
     * A new, unsaved copy of this item, recording this item's cloned id; details and claims stay
     * with the original.
     */
    protected FulfillmentGroupItemImpl cloneItem() {
        // Leaves id, group, order item and prorated payment unset. The null id makes the copy
        // insert as a new row.
        FulfillmentGroupItemImpl cloned = new FulfillmentGroupItemImpl();
        // Takes the root id through getClonedId, so copies of copies still record the first line's
        // id.
        cloned.clonedId = getClonedId();
        cloned.quantity = quantity;
        cloned.status = status;
        cloned.statusChangedDate = statusChangedDate;
        cloned.allocatePriority = allocatePriority;
        cloned.totalItemAmount = totalItemAmount;
        cloned.totalItemTaxableAmount = totalItemTaxableAmount;
        cloned.totalTax = totalTax;
        return cloned;
    }

    protected Money toMoney(BigDecimal amount) {
        if (amount == null) {
            return null;
        }
        // Reaches the currency through the group and then its order. A line not yet attached to a
        // group gets the one-argument Money.
        Order order = fulfillmentGroup == null ? null : fulfillmentGroup.getOrder();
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
        FulfillmentGroupItemImpl other = (FulfillmentGroupItemImpl) o;
        // Equality needs both ids. Two unsaved lines are equal only when they are the same
        // instance.
        if (id != null && other.id != null) {
            return id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses an identity hash before an id exists, and class name plus id after, so the hash
        // changes once the line gets an id.
        return id == null ? System.identityHashCode(this) : Objects.hash(getClass().getName(), id);
    }

    @Override
    public String toString() {
        // Prints the order item as its id only, so logging a line doesn't render the whole order
        // item.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("clonedId", clonedId)
                .add("orderItem", orderItem == null ? null : orderItem.getId())
                .add("quantity", quantity)
                .add("status", status)
                .toString();
    }
}
