package org.dalnovan.core.order.domain;

import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.PlacedOrder;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;

/**
 * An order: a cart, a named order (wish list), a checkout order or a placed order. It holds the
 * order items, the fulfillment groups that ship them, the payments, the offers applied and the
 * totals worked out by the pricing workflow.
 */
public interface Order extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The id of the order this one was cloned from, or this order's own id when it is no clone,
     * so that every copy of an order answers the same value.
     */
    Long getClonedId();

    void setClonedId(Long clonedId);

    /**
     * True when this order was made by {@link #clone(Order)} from another order.
     */
    boolean isCloned();

    String getName();

    void setName(String name);

    /**
     * The name of the order as shown to the customer: the order name, else the name of its
     * first item.
     */
    String getOrderName();

    Customer getCustomer();

    void setCustomer(Customer customer);

    OrderStatusType getStatus();

    void setStatus(OrderStatusType status);

    String getOrderNumber();

    void setOrderNumber(String orderNumber);

    LocalDateTime getSubmitDate();

    void setSubmitDate(LocalDateTime submitDate);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    BroadleafCurrency getCurrency();

    void setCurrency(BroadleafCurrency currency);

    LocalDateTime getCreatedAt();

    void setCreatedAt(LocalDateTime createdAt);

    /**
     * The same value as the update time, which is reset on every update of the order, so a value
     * set here is overwritten then.
     */
    LocalDateTime getLastUpdated();

    void setLastUpdated(LocalDateTime lastUpdated);

    /**
     * Null or true on the current version of an order; false on versions that a later one
     * replaced.
     */
    Boolean getLatestVersionedOrder();

    void setLatestVersionedOrder(Boolean latestVersionedOrder);

    Boolean getDiscountable();

    void setDiscountable(Boolean discountable);

    /**
     * The live list: changes made to it change the order.
     */
    List<OrderItem> getOrderItems();

    void setOrderItems(List<OrderItem> orderItems);

    /**
     * Sets the item's order to this one before adding it; a repeated item is added again.
     */
    void addOrderItem(OrderItem orderItem);

    /**
     * The discrete items of the order, those inside bundles included.
     */
    List<DiscreteOrderItem> getDiscreteOrderItems();

    /**
     * The sum of the quantities of the order items.
     */
    int getOrderItemQuantities();

    List<FulfillmentGroup> getFulfillmentGroups();

    void setFulfillmentGroups(List<FulfillmentGroup> fulfillmentGroups);

    /**
     * The items of all fulfillment groups of the order.
     */
    List<FulfillmentGroupItem> getFulfillmentGroupItems();

    /**
     * Not carried over by clone(Order); a clone starts without payments.
     */
    List<OrderPayment> getPayments();

    void setPayments(List<OrderPayment> payments);

    /**
     * Keyed by attribute name. An attribute removed from the map is deleted when the order is
     * flushed.
     */
    Map<String, OrderAttribute> getOrderAttributes();

    void setOrderAttributes(Map<String, OrderAttribute> orderAttributes);

    List<OrderAdjustment> getOrderAdjustments();

    void setOrderAdjustments(List<OrderAdjustment> orderAdjustments);

    /**
     * True when the order adjustments add up to more than zero; an empty list gives false.
     */
    boolean getHasOrderAdjustments();

    /**
     * The sum of the order adjustments.
     */
    Money getOrderAdjustmentsValue();

    /**
     * The sum of the order adjustments and of the adjustments of all order items.
     */
    Money getTotalAdjustmentsValue();

    List<OfferCode> getAddedOfferCodes();

    void setAddedOfferCodes(List<OfferCode> addedOfferCodes);

    /**
     * Appends without checking for duplicates.
     */
    void addOfferCode(OfferCode offerCode);

    /**
     * Not carried over by clone(Order).
     */
    List<CandidateOffer> getCandidateOffers();

    void setCandidateOffers(List<CandidateOffer> candidateOffers);

    List<OrderOfferInfoXref> getOrderOfferInfoXrefs();

    void setOrderOfferInfoXrefs(List<OrderOfferInfoXref> orderOfferInfoXrefs);

    /**
     * The stored subtotal, null until set. calculateSubTotal() works the sum out afresh without
     * storing it.
     */
    Money getSubTotal();

    void setSubTotal(Money subTotal);

    /**
     * The sum of the order items' total prices.
     */
    Money calculateSubTotal();

    /**
     * Fixes the price of every order item from its current price details.
     */
    void finalizeItemPrices();

    /**
     * Null until a total is set; getTotalAfterAppliedPayments() then counts it as zero.
     */
    Money getTotal();

    void setTotal(Money total);

    Money getTotalTax();

    void setTotalTax(Money totalTax);

    /**
     * False when no value was ever set.
     */
    boolean isTaxOverride();

    void setTaxOverride(boolean taxOverride);

    /**
     * The fulfillment charges of the order (the same value as {@link #getTotalFulfillmentCharges()}).
     */
    Money getTotalShipping();

    void setTotalShipping(Money totalShipping);

    Money getTotalFulfillmentCharges();

    void setTotalFulfillmentCharges(Money totalFulfillmentCharges);

    Money getTotalDiscriminatePrice();

    void setTotalDiscriminatePrice(Money totalDiscriminatePrice);

    /**
     * The total less the amounts of the active payments already on the order.
     */
    Money getTotalAfterAppliedPayments();

    /**
     * True for an order in checkout (status CHECKOUT).
     */
    boolean isCheckout();

    /**
     * The placed order this order stems from: itself when it is a placed order, the parent order
     * of a replaced order, else null.
     */
    PlacedOrder getOriginPlacedOrder();

    /**
     * Copies this order into the given (new) order: its fields, items, fulfillment groups, offer
     * infos and attributes. The copies record the id of what they were copied from.
     */
    Order clone(Order target);
}
