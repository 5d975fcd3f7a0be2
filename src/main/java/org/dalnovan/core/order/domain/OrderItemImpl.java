/*
 * Stores an order line's quantity, its retail, sale and final unit prices as bare decimals, and
 * its flags, and turns the prices into Money in the order's currency on each read. A pricing run
 * fills the in-memory price details. finalizePrice then stores as price the average price less the
 * per-unit share of getTotalAdjustmentValue. getTotalPrice multiplies that price by the quantity,
 * or the average price until a price is stored. clone builds an unsaved copy of the same runtime
 * class through createInstance and copyTo, which subclasses extend for their own fields. Equality
 * rests on the id, so an unsaved item equals only itself.
 */
package org.dalnovan.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.dalnovan.common.money.Money;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The order item entity (table T_ORDER_ITEM). Discrete and bundle items join their own tables to
 * it.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_ITEM")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "주문 상품")
public class OrderItemImpl implements OrderItem {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OrderItemImpl", columnName = "ORDER_ITEM_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * Stays null on an item that was never cloned, and getClonedId then falls back to id. copyTo
     * stores that fallback, so a clone of a clone still points to the first item.
     */
    @Column(name = "CLONED_ID")
    @IndexField
    @Description(name = "원본 주문상품 ID", comment = "복제된 주문상품인 경우 원본 주문상품의 ID")
    protected Long clonedId;

    @Column(name = "NAME")
    protected String name;

    // Loaded with its owner: the order code tells the kinds of orders and items apart with instanceof,
    // which a lazy proxy of the base class would fail.
    @ManyToOne(targetEntity = OrderImpl.class)
    @JoinColumn(name = "ORDER_ID")
    @IndexField
    protected Order order;

    @Column(name = "QUANTITY", nullable = false)
    protected int quantity;

    /**
     * The three prices hold amounts to five decimals and no currency; toMoney adds the order's
     * currency when they are read.
     */
    @Column(name = "RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal retailPrice;

    @Column(name = "SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal salePrice;

    @Column(name = "PRICE", precision = 19, scale = 5)
    protected BigDecimal price;

    /**
     * The four flags are boxed so a null column still loads. The getters read null as false for
     * the two overrides and as true for cancellable and returnable.
     */
    @Column(name = "RETAIL_PRICE_OVERRIDE")
    protected Boolean retailPriceOverride;

    @Column(name = "SALE_PRICE_OVERRIDE")
    protected Boolean salePriceOverride;

    @Column(name = "IS_CANCELLABLE")
    protected Boolean cancellable;

    @Column(name = "IS_RETURNABLE")
    protected Boolean returnable;

    @Column(name = "MARKETING_MESSAGE")
    protected String marketingMessage;

    @ManyToOne(targetEntity = OrderItemImpl.class)
    @JoinColumn(name = "PARENT_ORDER_ITEM_ID")
    protected OrderItem parentOrderItem;

    /**
     * Keyed by each attribute's name column. Cascade and orphan removal make saving or deleting
     * the item save or delete its attributes, and removing an entry from the map deletes that row.
     */
    @OneToMany(mappedBy = "orderItem", targetEntity = OrderItemAttributeImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @MapKey(name = "name")
    @BatchSize(size = 50)
    protected Map<String, OrderItemAttribute> orderItemAttributes = new HashMap<>();

    /**
     * Price details and their adjustments are worked out again by every pricing run, so they are
     * held only in memory.
     */
    @Transient
    protected List<OrderItemPriceDetail> orderItemPriceDetails = new ArrayList<>();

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
        return clonedId != null ? clonedId : id;
    }

    @Override
    public void setClonedId(Long clonedId) {
        this.clonedId = clonedId;
    }

    /**
     * An item with a null clonedId, or a clonedId equal to its own id, counts as no clone. An
     * unsaved copy with id null and clonedId 7 already counts as cloned, since 7 differs from
     * null.
     */
    @Override
    public boolean isCloned() {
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
    public Order getOrder() {
        return order;
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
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
     * Each call builds a new Money from the stored amount, so changing the returned value does not
     * change the item.
     */
    @Override
    public Money getRetailPrice() {
        return toMoney(retailPrice);
    }

    @Override
    public void setRetailPrice(Money retailPrice) {
        this.retailPrice = Money.toAmount(retailPrice);
    }

    @Override
    public Money getSalePrice() {
        return toMoney(salePrice);
    }

    @Override
    public void setSalePrice(Money salePrice) {
        this.salePrice = Money.toAmount(salePrice);
    }

    @Override
    public Money getPrice() {
        return toMoney(price);
    }

    @Override
    public void setPrice(Money price) {
        this.price = Money.toAmount(price);
    }

    @Override
    public boolean isRetailPriceOverride() {
        return Boolean.TRUE.equals(retailPriceOverride);
    }

    @Override
    public void setRetailPriceOverride(boolean override) {
        this.retailPriceOverride = override;
    }

    @Override
    public boolean isSalePriceOverride() {
        return Boolean.TRUE.equals(salePriceOverride);
    }

    @Override
    public void setSalePriceOverride(boolean override) {
        this.salePriceOverride = override;
    }

    /**
     * Retail 100 and sale 80 give 80. Sale 120 gives 100, because the sale price wins only when it
     * is strictly lower. A null sale gives the retail price, a null retail with a sale gives the
     * sale price, and both null give null.
     */
    @Override
    public Money getAveragePrice() {
        Money sale = getSalePrice();
        Money retail = getRetailPrice();
        if (sale != null && (retail == null || sale.lessThan(retail))) {
            return sale;
        }
        return retail;
    }

    @Override
    public Money getTotalPrice() {
        // Until finalizePrice has stored a price, the average price stands in; with neither, the
        // total is null. Example: quantity 3 at unit 80 gives 240.
        Money unitPrice = getPrice() != null ? getPrice() : getAveragePrice();
        if (unitPrice == null) {
            return null;
        }
        return unitPrice.multiply(quantity);
    }

    @Override
    public Money getTotalAdjustmentValue() {
        // Starts at zero in the order's currency when there is one, so an item with no details
        // gives zero, never null. Details whose total is null are skipped.
        Money value = toMoney(BigDecimal.ZERO);
        for (OrderItemPriceDetail detail : getOrderItemPriceDetails()) {
            Money detailValue = detail.getTotalAdjustmentValue();
            if (detailValue != null) {
                value = value.add(detailValue);
            }
        }
        return value;
    }

    /**
     * A plain order item has nothing to take its prices from, so its prices stay as they are.
     */
    @Override
    public boolean updateSaleAndRetailPrices() {
        return false;
    }

    @Override
    public void finalizePrice() {
        Money averagePrice = getAveragePrice();
        // Nothing is stored when the item has neither a sale nor a retail price, so an earlier
        // price stays.
        if (averagePrice == null) {
            return;
        }
        Money unitPrice = averagePrice;
        // The adjustment total covers all units, so it must be divided by the quantity. A quantity
        // of zero or less skips the division and stores the average price unchanged.
        if (quantity > 0) {
            Money adjustments = getTotalAdjustmentValue();
            // The share is rounded half-even to five decimals to match the column scale. Example:
            // average 80, quantity 3 and adjustments 10 give 10/3 = 3.33333 and a price of
            // 76.66667.
            unitPrice = averagePrice.subtract(new Money(adjustments.getAmount()
                    .divide(BigDecimal.valueOf(quantity), 5, RoundingMode.HALF_EVEN), averagePrice.getCurrency()));
        }
        setPrice(unitPrice);
    }

    @Override
    public OrderItem getParentOrderItem() {
        return parentOrderItem;
    }

    @Override
    public void setParentOrderItem(OrderItem parentOrderItem) {
        this.parentOrderItem = parentOrderItem;
    }

    @Override
    public boolean isBundleChildOrderItem() {
        // A plain item is never reported as part of a bundle, whatever parentOrderItem holds.
        return false;
    }

    /**
     * An item without the flag set may be cancelled.
     */
    @Override
    public boolean isCancellable() {
        return !Boolean.FALSE.equals(cancellable);
    }

    @Override
    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    /**
     * An item without the flag set may be returned.
     */
    @Override
    public boolean isReturnable() {
        return !Boolean.FALSE.equals(returnable);
    }

    @Override
    public void setReturnable(boolean returnable) {
        this.returnable = returnable;
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public void setMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    @Override
    public List<OrderItemPriceDetail> getOrderItemPriceDetails() {
        // Returns the live list, so a caller that changes it changes the item's details. The list
        // is transient, so it starts empty on a loaded item, and copyTo does not carry it to a
        // clone.
        return orderItemPriceDetails;
    }

    @Override
    public void setOrderItemPriceDetails(List<OrderItemPriceDetail> orderItemPriceDetails) {
        this.orderItemPriceDetails = orderItemPriceDetails;
    }

    @Override
    public Map<String, OrderItemAttribute> getOrderItemAttributes() {
        return orderItemAttributes;
    }

    @Override
    public void setOrderItemAttributes(Map<String, OrderItemAttribute> orderItemAttributes) {
        this.orderItemAttributes = orderItemAttributes;
    }

    @Override
    public OrderItem clone(Map<OrderItem, OrderItem> clonedItems) {
        // The map lets the same source item be copied only once. The copy is put in the map before
        // copyTo runs, so a subclass following links back to this item gets the unfinished copy
        // instead of looping. Map keys are matched with equals, which for saved items compares
        // ids.
        OrderItem existing = clonedItems.get(this);
        if (existing != null) {
            return existing;
        }
        OrderItemImpl cloned = createInstance();
        clonedItems.put(this, cloned);
        copyTo(cloned, clonedItems);
        return cloned;
    }

    /**
     * A new, empty instance of this item's own class.
     */
    protected OrderItemImpl createInstance() {
        // The runtime class needs a no-argument constructor that reflection can call. Without one,
        // clone fails with IllegalStateException.
        try {
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot clone order item " + id, e);
        }
    }

    /**
     * Copies this item's fields into the clone; subclasses add their own.
     */
    protected void copyTo(OrderItemImpl cloned, Map<OrderItem, OrderItem> clonedItems) {
        // Takes the source's getClonedId rather than its field, so a first copy gets the source id
        // and later copies keep the first id. Id, order and price details are not copied, so until
        // an order is set on the copy, its prices read without the order's currency.
        cloned.clonedId = getClonedId();
        cloned.name = name;
        cloned.quantity = quantity;
        cloned.retailPrice = retailPrice;
        cloned.salePrice = salePrice;
        cloned.price = price;
        cloned.retailPriceOverride = retailPriceOverride;
        cloned.salePriceOverride = salePriceOverride;
        cloned.marketingMessage = marketingMessage;
        cloned.cancellable = cancellable;
        cloned.returnable = returnable;
        // The parent reference is handed over as it is, without a lookup in clonedItems.
        cloned.parentOrderItem = parentOrderItem;
        // Each attribute becomes a new row with no id that is owned by the copy. Saving the copy
        // therefore inserts fresh attribute rows and leaves the source's rows with the source.
        for (Map.Entry<String, OrderItemAttribute> entry : orderItemAttributes.entrySet()) {
            OrderItemAttribute attribute = new OrderItemAttributeImpl();
            attribute.setName(entry.getValue().getName());
            attribute.setValue(entry.getValue().getValue());
            attribute.setOrderItem(cloned);
            cloned.orderItemAttributes.put(entry.getKey(), attribute);
        }
    }

    /**
     * A null amount stays null, so unset prices read as null and not as zero. The order's currency
     * is used when the item has an order with a currency set; otherwise the Money constructor
     * without a currency is used.
     */
    protected Money toMoney(BigDecimal amount) {
        if (amount == null) {
            return null;
        }
        if (order != null && order.getCurrency() != null) {
            return new Money(amount, order.getCurrency());
        }
        return new Money(amount);
    }

    /**
     * Equal only with the same class and the same non-null id, so two unsaved items with identical
     * fields are still distinct keys in clonedItems.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderItemImpl other = (OrderItemImpl) o;
        if (id != null && other.id != null) {
            return id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses identity until an id is set, then the class name and id. An item put in a hash map
        // before it is saved gets a different hash afterwards and can no longer be found under it.
        return id == null ? System.identityHashCode(this) : Objects.hash(getClass().getName(), id);
    }

    @Override
    public String toString() {
        // Leaves out the order, parent and attributes, so printing an item reads none of its
        // associations.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("quantity", quantity)
                .add("price", price)
                .toString();
    }
}
