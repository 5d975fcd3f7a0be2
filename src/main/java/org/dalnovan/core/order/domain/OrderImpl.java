/*
 * Stores an order with its items, fulfillment groups, payments, attributes, offer codes and offer
 * cross-references, and stamps creation and update times through JPA lifecycle callbacks. Amounts
 * are kept as BigDecimal and wrapped by toMoney into Money in the order's currency when read.
 * Derived values such as the display name, discrete items, quantities, subtotal, adjustment sums
 * and the total after payments are worked out from the live lists on every call, and nothing
 * derived is cached. clone copies the fields first, then the items into an identity map, so that
 * the cloned fulfillment groups can point at the copied items, and then the offer cross-references
 * and the attributes. Equality depends on the id and the exact class.
 */
package org.dalnovan.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.CandidateOfferImpl;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.OrderOfferInfoXrefImpl;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.domain.BroadleafCurrencyImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferCodeImpl;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.OrderPaymentImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The order entity (table T_ORDER). Subclasses (placed, checkout, replaced and exchange orders)
 * join their own tables to it. Money amounts are kept as plain amounts and handed out as Money in
 * the order's currency. The order's site (SITE_ID) comes from the SiteAware template; the
 * statistics and fulfillment tracking queries filter orders by it.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "주문")
public class OrderImpl implements Order, SiteAware {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OrderImpl", columnName = "ORDER_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * Null on an order that is no clone; getClonedId then falls back to id, and isCloned compares
     * the two.
     */
    @Column(name = "CLONED_ID")
    @IndexField
    @Description(name = "원본 주문 ID", comment = "복제된 주문인 경우 원본 주문의 ID")
    protected Long clonedId;

    @Column(name = "NAME")
    protected String name;

    @ManyToOne(targetEntity = CustomerImpl.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    /**
     * Kept as the type string of an OrderStatusType; clone copies this raw string directly.
     */
    @Column(name = "ORDER_STATUS")
    @IndexField
    protected String status;

    @Column(name = "ORDER_NUMBER")
    @IndexField
    protected String orderNumber;

    @Column(name = "SUBMIT_DATE")
    protected LocalDateTime submitDate;

    @Column(name = "EMAIL_ADDRESS")
    protected String emailAddress;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @ManyToOne(targetEntity = BroadleafCurrencyImpl.class)
    @JoinColumn(name = "CURRENCY_CODE")
    protected BroadleafCurrency currency;

    /**
     * Like the other amount columns, this is stored with five decimal places and wrapped in the
     * order's currency by toMoney.
     */
    @Column(name = "ORDER_SUBTOTAL", precision = 19, scale = 5)
    protected BigDecimal subTotal;

    @Column(name = "ORDER_TOTAL", precision = 19, scale = 5)
    protected BigDecimal total;

    @Column(name = "TOTAL_TAX", precision = 19, scale = 5)
    protected BigDecimal totalTax;

    /**
     * A Boolean wrapper, so the value can be null; isTaxOverride reads null as false.
     */
    @Column(name = "TAX_OVERRIDE")
    protected Boolean taxOverride;

    /**
     * The TOTAL_SHIPPING column holds the fulfillment charges, and getTotalShipping and
     * getTotalFulfillmentCharges both read it.
     */
    @Column(name = "TOTAL_SHIPPING", precision = 19, scale = 5)
    protected BigDecimal totalFulfillmentCharges;

    @Column(name = "TOTAL_DISCRIMINATE_PRICE", precision = 19, scale = 5)
    protected BigDecimal totalDiscriminatePrice;

    @Column(name = "IS_DISCOUNTABLE")
    protected Boolean discountable;

    @Column(name = "LATEST_VERSION")
    @Description(name = "최신 버전 여부", comment = "null 또는 true 이면 최신 버전의 주문")
    protected Boolean latestVersionedOrder;

    @Column(name = "EXCLUDE_REWARD")
    protected Boolean excludeReward;

    @Column(name = "REWARD_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal rewardAmount;

    @Column(name = "DATE_CREATED")
    protected LocalDateTime createdAt;

    /**
     * Served by both getUpdatedAt and getLastUpdated, and overwritten by the lifecycle callbacks
     * on every save.
     */
    @Column(name = "DATE_UPDATED")
    protected LocalDateTime updatedAt;

    /**
     * Cascade ALL without orphan removal, so removing an item from this list does not by itself
     * delete the item's row.
     */
    @OneToMany(mappedBy = "order", targetEntity = OrderItemImpl.class, cascade = {CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 50)
    protected List<OrderItem> orderItems = new ArrayList<>();

    @OneToMany(mappedBy = "order", targetEntity = FulfillmentGroupImpl.class, cascade = {CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 50)
    protected List<FulfillmentGroup> fulfillmentGroups = new ArrayList<>();

    @OneToMany(mappedBy = "order", targetEntity = OrderPaymentImpl.class, cascade = {CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 50)
    protected List<OrderPayment> payments = new ArrayList<>();

    /**
     * The map is keyed by each attribute's name column, so an attribute put in under a key that
     * differs from its name comes back under its name after a reload; attributes removed from the
     * map are deleted.
     */
    @OneToMany(mappedBy = "order", targetEntity = OrderAttributeImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @MapKey(name = "name")
    @BatchSize(size = 50)
    protected Map<String, OrderAttribute> orderAttributes = new HashMap<>();

    /**
     * Offer codes are linked through a join table without cascade, so they are shared with other
     * orders rather than owned by this one.
     */
    @ManyToMany(targetEntity = OfferCodeImpl.class)
    @JoinTable(name = "T_ORDER_OFFER_CODE_XREF", joinColumns = @JoinColumn(name = "ORDER_ID"),
            inverseJoinColumns = @JoinColumn(name = "OFFER_CODE_ID"))
    @BatchSize(size = 50)
    protected List<OfferCode> addedOfferCodes = new ArrayList<>();

    /**
     * The field is named candidateOrderOffers but is exposed through getCandidateOffers and
     * setCandidateOffers.
     */
    @OneToMany(mappedBy = "order", targetEntity = CandidateOfferImpl.class, cascade = {CascadeType.ALL})
    @BatchSize(size = 50)
    protected List<CandidateOffer> candidateOrderOffers = new ArrayList<>();

    /**
     * Orphan removal deletes any cross-reference that is taken out of this list.
     */
    @OneToMany(mappedBy = "order", targetEntity = OrderOfferInfoXrefImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @BatchSize(size = 50)
    protected List<OrderOfferInfoXref> orderOfferInfoXrefs = new ArrayList<>();

    /**
     * Order-level adjustments are worked out again by every pricing run, so they are held only
     * in memory.
     */
    @Transient
    protected List<OrderAdjustment> orderAdjustments = new ArrayList<>();

    /**
     * A creation time that was set before the first save is kept, while the update time is always
     * reset to the same moment.
     */
    @PrePersist
    protected void onCreate() {
        LocalDateTime now = LocalDateTime.now();
        if (createdAt == null) {
            createdAt = now;
        }
        updatedAt = now;
    }

    @PreUpdate
    protected void onUpdate() {
        // Every update refreshes the time, so any value set through setLastUpdated is replaced on
        // flush.
        updatedAt = LocalDateTime.now();
    }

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
        // For example, an original with id 10 and no clonedId answers 10, and its clone with id 11
        // and clonedId 10 also answers 10.
        return clonedId != null ? clonedId : id;
    }

    @Override
    public void setClonedId(Long clonedId) {
        this.clonedId = clonedId;
    }

    @Override
    public boolean isCloned() {
        // With clonedId 10 and id 10 this is false; with clonedId 10 and id 11 it is true; an
        // unsaved clone with clonedId 10 and a null id is also true.
        return clonedId != null && !clonedId.equals(id);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getOrderName() {
        // Any non-null name wins, an empty string included.
        if (name != null) {
            return name;
        }
        // The first item in list order that has a non-null name supplies the value; the result is
        // null when no item has one.
        for (OrderItem orderItem : getOrderItems()) {
            if (orderItem.getName() != null) {
                return orderItem.getName();
            }
        }
        return null;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public OrderStatusType getStatus() {
        // The stored string is converted back to an OrderStatusType on every call.
        return EnumTypeUtil.getEnumType(OrderStatusType.class, status);
    }

    @Override
    public void setStatus(OrderStatusType status) {
        this.status = status == null ? null : status.getType();
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public LocalDateTime getSubmitDate() {
        return submitDate;
    }

    @Override
    public void setSubmitDate(LocalDateTime submitDate) {
        this.submitDate = submitDate;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public BroadleafCurrency getCurrency() {
        return currency;
    }

    @Override
    public void setCurrency(BroadleafCurrency currency) {
        this.currency = currency;
    }

    @Override
    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Reads the same field as getLastUpdated.
     */
    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public LocalDateTime getLastUpdated() {
        return updatedAt;
    }

    @Override
    public void setLastUpdated(LocalDateTime lastUpdated) {
        this.updatedAt = lastUpdated;
    }

    @Override
    public Boolean getLatestVersionedOrder() {
        return latestVersionedOrder;
    }

    @Override
    public void setLatestVersionedOrder(Boolean latestVersionedOrder) {
        this.latestVersionedOrder = latestVersionedOrder;
    }

    @Override
    public Boolean getDiscountable() {
        return discountable;
    }

    @Override
    public void setDiscountable(Boolean discountable) {
        this.discountable = discountable;
    }

    /**
     * The reward fields are not part of Order, so callers reach them only through OrderImpl.
     */
    public Boolean getExcludeReward() {
        return excludeReward;
    }

    public void setExcludeReward(Boolean excludeReward) {
        this.excludeReward = excludeReward;
    }

    public Money getRewardAmount() {
        // Wrapped through toMoney, so the Money carries the order's currency when one is set.
        return rewardAmount == null ? null : toMoney(rewardAmount);
    }

    public void setRewardAmount(Money rewardAmount) {
        this.rewardAmount = Money.toAmount(rewardAmount);
    }

    @Override
    public List<OrderItem> getOrderItems() {
        // Returns the live list; addOrderItem should be used instead of adding to it directly, so
        // that the back-reference gets set.
        return orderItems;
    }

    @Override
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public void addOrderItem(OrderItem orderItem) {
        // The item side owns the mapping (mappedBy "order"), so the back-reference must be set for
        // the item to be stored against this order.
        orderItem.setOrder(this);
        getOrderItems().add(orderItem);
    }

    @Override
    public List<DiscreteOrderItem> getDiscreteOrderItems() {
        // A new list is built on every call, so changing it does not change the order.
        List<DiscreteOrderItem> discreteOrderItems = new ArrayList<>();
        for (OrderItem orderItem : getOrderItems()) {
            // A bundle contributes its discrete children instead of itself, and contains, which
            // uses equals, keeps an item that appears both inside a bundle and at the top level
            // from being listed twice.
            if (orderItem instanceof BundleOrderItem) {
                for (DiscreteOrderItem discreteOrderItem : ((BundleOrderItem) orderItem).getDiscreteOrderItems()) {
                    if (!discreteOrderItems.contains(discreteOrderItem)) {
                        discreteOrderItems.add(discreteOrderItem);
                    }
                }
            } else if (orderItem instanceof DiscreteOrderItem && !discreteOrderItems.contains(orderItem)) {
                discreteOrderItems.add((DiscreteOrderItem) orderItem);
            }
        }
        return discreteOrderItems;
    }

    @Override
    public int getOrderItemQuantities() {
        int quantities = 0;
        for (OrderItem orderItem : getOrderItems()) {
            // Items flagged as bundle children are skipped; for example, top-level items of
            // quantity 2 and 3 plus a child item of quantity 4 give 5.
            if (!orderItem.isBundleChildOrderItem()) {
                quantities += orderItem.getQuantity();
            }
        }
        return quantities;
    }

    @Override
    public List<FulfillmentGroup> getFulfillmentGroups() {
        return fulfillmentGroups;
    }

    @Override
    public void setFulfillmentGroups(List<FulfillmentGroup> fulfillmentGroups) {
        this.fulfillmentGroups = fulfillmentGroups;
    }

    @Override
    public List<FulfillmentGroupItem> getFulfillmentGroupItems() {
        // The items of each group are collected, in group order, into a new list on every call.
        List<FulfillmentGroupItem> items = new ArrayList<>();
        for (FulfillmentGroup fulfillmentGroup : getFulfillmentGroups()) {
            items.addAll(fulfillmentGroup.getFulfillmentGroupItems());
        }
        return items;
    }

    @Override
    public List<OrderPayment> getPayments() {
        return payments;
    }

    @Override
    public void setPayments(List<OrderPayment> payments) {
        this.payments = payments;
    }

    @Override
    public Map<String, OrderAttribute> getOrderAttributes() {
        return orderAttributes;
    }

    @Override
    public void setOrderAttributes(Map<String, OrderAttribute> orderAttributes) {
        this.orderAttributes = orderAttributes;
    }

    @Override
    public List<OrderAdjustment> getOrderAdjustments() {
        return orderAdjustments;
    }

    @Override
    public void setOrderAdjustments(List<OrderAdjustment> orderAdjustments) {
        this.orderAdjustments = orderAdjustments;
    }

    @Override
    public boolean getHasOrderAdjustments() {
        // The check is strictly greater than zero, so adjustments that add up to zero or less
        // count as none.
        return getOrderAdjustmentsValue().greaterThan(Money.ZERO);
    }

    @Override
    public Money getOrderAdjustmentsValue() {
        // The sum starts at zero in the order's currency, so an empty list gives zero rather than
        // null; adjustments with a null value are skipped.
        Money value = toMoney(BigDecimal.ZERO);
        for (OrderAdjustment adjustment : getOrderAdjustments()) {
            if (adjustment.getValue() != null) {
                value = value.add(adjustment.getValue());
            }
        }
        return value;
    }

    @Override
    public Money getTotalAdjustmentsValue() {
        // Starts from the order-level sum, then adds each item's adjustment total and skips items
        // that answer null.
        Money value = getOrderAdjustmentsValue();
        for (OrderItem orderItem : getOrderItems()) {
            Money itemValue = orderItem.getTotalAdjustmentValue();
            if (itemValue != null) {
                value = value.add(itemValue);
            }
        }
        return value;
    }

    @Override
    public List<OfferCode> getAddedOfferCodes() {
        return addedOfferCodes;
    }

    @Override
    public void setAddedOfferCodes(List<OfferCode> addedOfferCodes) {
        this.addedOfferCodes = addedOfferCodes;
    }

    @Override
    public void addOfferCode(OfferCode offerCode) {
        // Appends the code as it is, without checking whether the list already holds it.
        getAddedOfferCodes().add(offerCode);
    }

    @Override
    public List<CandidateOffer> getCandidateOffers() {
        return candidateOrderOffers;
    }

    @Override
    public void setCandidateOffers(List<CandidateOffer> candidateOffers) {
        this.candidateOrderOffers = candidateOffers;
    }

    @Override
    public List<OrderOfferInfoXref> getOrderOfferInfoXrefs() {
        return orderOfferInfoXrefs;
    }

    @Override
    public void setOrderOfferInfoXrefs(List<OrderOfferInfoXref> orderOfferInfoXrefs) {
        this.orderOfferInfoXrefs = orderOfferInfoXrefs;
    }

    @Override
    public Money getSubTotal() {
        return subTotal == null ? null : toMoney(subTotal);
    }

    @Override
    public void setSubTotal(Money subTotal) {
        this.subTotal = Money.toAmount(subTotal);
    }

    @Override
    public Money calculateSubTotal() {
        // The sum starts at zero, so an order without items gives zero; for example, top-level
        // totals of 10 and 5 with a child item of 3 give 15, and items with a null total are
        // skipped.
        Money calculated = toMoney(BigDecimal.ZERO);
        for (OrderItem orderItem : getOrderItems()) {
            if (orderItem.isBundleChildOrderItem()) {
                // a bundle's total already holds its children
                continue;
            }
            Money itemTotal = orderItem.getTotalPrice();
            if (itemTotal != null) {
                calculated = calculated.add(itemTotal);
            }
        }
        return calculated;
    }

    @Override
    public void finalizeItemPrices() {
        for (OrderItem orderItem : getOrderItems()) {
            // Every item in the list is finalized, bundle children included, in list order.
            orderItem.finalizePrice();
        }
    }

    @Override
    public Money getTotal() {
        return total == null ? null : toMoney(total);
    }

    @Override
    public void setTotal(Money total) {
        this.total = Money.toAmount(total);
    }

    @Override
    public Money getTotalTax() {
        return totalTax == null ? null : toMoney(totalTax);
    }

    @Override
    public void setTotalTax(Money totalTax) {
        this.totalTax = Money.toAmount(totalTax);
    }

    @Override
    public boolean isTaxOverride() {
        // Null and false both read as false.
        return Boolean.TRUE.equals(taxOverride);
    }

    @Override
    public void setTaxOverride(boolean taxOverride) {
        this.taxOverride = taxOverride;
    }

    @Override
    public Money getTotalShipping() {
        // Delegates, so both names read and write the single fulfillment charges column.
        return getTotalFulfillmentCharges();
    }

    @Override
    public void setTotalShipping(Money totalShipping) {
        setTotalFulfillmentCharges(totalShipping);
    }

    @Override
    public Money getTotalFulfillmentCharges() {
        return totalFulfillmentCharges == null ? null : toMoney(totalFulfillmentCharges);
    }

    @Override
    public void setTotalFulfillmentCharges(Money totalFulfillmentCharges) {
        this.totalFulfillmentCharges = Money.toAmount(totalFulfillmentCharges);
    }

    @Override
    public Money getTotalDiscriminatePrice() {
        return totalDiscriminatePrice == null ? null : toMoney(totalDiscriminatePrice);
    }

    @Override
    public void setTotalDiscriminatePrice(Money totalDiscriminatePrice) {
        this.totalDiscriminatePrice = Money.toAmount(totalDiscriminatePrice);
    }

    @Override
    public Money getTotalAfterAppliedPayments() {
        // A missing total counts as zero, and only active payments with an amount are subtracted;
        // for example, a total of 100 with an active payment of 30 and an inactive payment of 50
        // gives 70, and the result goes below zero when the payments exceed the total.
        Money myTotal = getTotal() == null ? toMoney(BigDecimal.ZERO) : getTotal();
        for (OrderPayment payment : getPayments()) {
            if (payment.isActive() && payment.getAmount() != null) {
                myTotal = myTotal.subtract(payment.getAmount());
            }
        }
        return myTotal;
    }

    @Override
    public boolean isCheckout() {
        // A null status gives false.
        return OrderStatusType.CHECKOUT.equals(getStatus());
    }

    @Override
    public PlacedOrder getOriginPlacedOrder() {
        // The PlacedOrder check comes first, so an order that is both a PlacedOrder and a
        // ReplacedOrder returns itself.
        if (this instanceof PlacedOrder) {
            return (PlacedOrder) this;
        }
        if (this instanceof ReplacedOrder) {
            return ((ReplacedOrder) this).getParentOrder();
        }
        return null;
    }

    @Override
    public Order clone(Order target) {
        // The target must be an OrderImpl, or the cast throws ClassCastException.
        OrderImpl cloned = (OrderImpl) target;
        // getClonedId is used rather than the raw field, so a clone of a clone still points at the
        // first original; for example, cloning order 11 (cloned from 10) gives clonedId 10.
        cloned.setClonedId(getClonedId());
        cloned.setName(name);
        cloned.setCustomer(customer);
        // The raw status string and the stored amounts are copied as they are, with no round trip
        // through the enum type or through Money.
        cloned.status = status;
        cloned.setOrderNumber(orderNumber);
        cloned.setSubmitDate(submitDate);
        cloned.setEmailAddress(emailAddress);
        cloned.setPhoneNumber(phoneNumber);
        cloned.setCurrency(currency);
        cloned.subTotal = subTotal;
        cloned.total = total;
        cloned.totalTax = totalTax;
        cloned.taxOverride = taxOverride;
        cloned.totalFulfillmentCharges = totalFulfillmentCharges;
        cloned.totalDiscriminatePrice = totalDiscriminatePrice;
        cloned.discountable = discountable;
        cloned.excludeReward = excludeReward;
        cloned.rewardAmount = rewardAmount;
        // The same OfferCode entities are added to the target's list, since codes are shared
        // rather than owned.
        cloned.getAddedOfferCodes().addAll(getAddedOfferCodes());

        // order items first, so that the group items can point at the copies
        Map<OrderItem, OrderItem> clonedItems = new IdentityHashMap<>();
        // Each item's clone receives the identity map, which records the copy made for each
        // original, so that items which are equal by id still map separately.
        for (OrderItem orderItem : getOrderItems()) {
            if (orderItem.isBundleChildOrderItem()) {
                // cloned along with their bundle
                continue;
            }
            OrderItem clonedItem = orderItem.clone(clonedItems);
            cloned.addOrderItem(clonedItem);
        }
        // Any copy in the map that has no order, such as a copy made along with a bundle, is tied
        // to the new order and added to its list once.
        for (OrderItem clonedItem : new ArrayList<>(clonedItems.values())) {
            if (clonedItem.getOrder() == null) {
                clonedItem.setOrder(cloned);
            }
            if (!cloned.getOrderItems().contains(clonedItem)) {
                cloned.getOrderItems().add(clonedItem);
            }
        }
        for (FulfillmentGroup fulfillmentGroup : getFulfillmentGroups()) {
            // Each group clone gets the same map, so that its group items can refer to the copied
            // order items rather than the originals.
            FulfillmentGroup clonedGroup = fulfillmentGroup.clone(clonedItems);
            clonedGroup.setOrder(cloned);
            cloned.getFulfillmentGroups().add(clonedGroup);
        }
        for (OrderOfferInfoXref xref : getOrderOfferInfoXrefs()) {
            // Each offer cross-reference is copied and pointed at the new order.
            OrderOfferInfoXref clonedXref = xref.clone();
            clonedXref.setOrder(cloned);
            cloned.getOrderOfferInfoXrefs().add(clonedXref);
        }
        for (Map.Entry<String, OrderAttribute> entry : getOrderAttributes().entrySet()) {
            // A new attribute is built for the new order, because an attribute row belongs to
            // exactly one order; the source map key is kept.
            OrderAttribute attribute = new OrderAttributeImpl();
            attribute.setName(entry.getValue().getName());
            attribute.setValue(entry.getValue().getValue());
            attribute.setOrder(cloned);
            cloned.getOrderAttributes().put(entry.getKey(), attribute);
        }
        return cloned;
    }

    protected Money toMoney(BigDecimal amount) {
        // Without a currency, a Money is made from the amount alone.
        return currency == null ? new Money(amount) : new Money(amount, currency);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means that orders of different subclasses are never equal, even
        // when their ids match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderImpl other = (OrderImpl) o;
        // Two orders without ids are equal only when they are the same object.
        if (id != null && other.id != null) {
            return id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is taken by identity until an id is set and by class name and id after that, so
        // it changes when the order is first saved.
        return id == null ? System.identityHashCode(this) : Objects.hash(getClass().getName(), id);
    }

    @Override
    public String toString() {
        // Prints the raw status string and the raw total amount, without a currency.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("status", status)
                .add("orderNumber", orderNumber)
                .add("total", total)
                .toString();
    }
}
