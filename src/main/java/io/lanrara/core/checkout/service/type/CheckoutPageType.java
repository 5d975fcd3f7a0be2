/*
 * Models the checkout steps as ordered enum-like constants, from order info (10) through shipping,
 * fulfillment and payment to order review (50). getPrevious and getNext find neighbouring steps by
 * comparing order values across the registered page types. They cache the answer in the constant
 * itself, so the search runs once per constant. getIsPrevious and getIsNext compare a given step's
 * order with this one, and the neighbour links are kept out of JSON output.
 */
package io.lanrara.core.checkout.service.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.enumeration.EnumType;

public class CheckoutPageType extends EnumType<CheckoutPageType> {

    /**
     * Order values are spaced by ten and drive every previous and next comparison below.
     */
    public static final int ORDER_INFO_ORDER = 10;
    public static final int SHIPPING_INFO_ORDER = 20;
    public static final int FULFILLMENT_INFO_ORDER = 30;
    public static final int PAYMENT_INFO_ORDER = 40;
    public static final int ORDER_REVIEW_ORDER = 50;

    public static final CheckoutPageType ORDER_INFO = new CheckoutPageType(ORDER_INFO_ORDER, "ORDER-INFO", "주문 정보", "order.info", true);
    public static final CheckoutPageType SHIPPING_INFO = new CheckoutPageType(SHIPPING_INFO_ORDER, "SHIPPING-INFO", "배송 정보", "shipping.info", true);
    public static final CheckoutPageType FULFILLMENT_INFO = new CheckoutPageType(FULFILLMENT_INFO_ORDER, "FULFILLMENT-INFO", "배송 옵션 정보", "fulfillment.info", true);
    public static final CheckoutPageType PAYMENT_INFO = new CheckoutPageType(PAYMENT_INFO_ORDER, "PAYMENT-INFO", "결제 정보", "payment.info", true);
    /**
     * ORDER_REVIEW is the only shown constant built with hasNext false, so getNext returns it
     * unchanged.
     */
    public static final CheckoutPageType ORDER_REVIEW = new CheckoutPageType(ORDER_REVIEW_ORDER, "ORDER-REVIEW", "주문 확인", "order.review", false);

    protected boolean hasNext;

    @JsonIgnore
    protected CheckoutPageType previousPage;

    @JsonIgnore
    protected CheckoutPageType nextPage;

    public CheckoutPageType(int order, String type, String description, String messageKey, boolean hasNext) {
        super(order, type, type, description, messageKey);
        this.hasNext = hasNext;
        this.nextPage = null;
        this.previousPage = null;
    }

    /**
     * Sets nextPage up front, so getNext returns it without searching.
     */
    public CheckoutPageType(int order, String type, String description, String messageKey, CheckoutPageType nextPage) {
        super(order, type, type, description, messageKey);
        this.hasNext = true;
        this.previousPage = null;
        this.nextPage = nextPage;
    }

    protected String getPrefix() {
        return "global.type.checkout.step.type.";
    }

    @JsonIgnore
    public CheckoutPageType getPrevious() {
        if(previousPage != null){
            return previousPage;
        }

        CheckoutPageType CheckoutPageType = null;

        // The loop keeps the last type whose order is below this one and stops at the first higher
        // one; with none lower, as for ORDER_INFO, previousPage becomes this page itself.
        for (EnumType type : getTypes(CheckoutPageType.class)) {
            if (type.getOrder() == this.getOrder()) {
                continue;
            }

            if(type.getOrder() < this.getOrder()) {
                CheckoutPageType = (io.lanrara.core.checkout.service.type.CheckoutPageType)type;
            }
            else {
                break;
            }
        }

        previousPage = CheckoutPageType == null ? this : CheckoutPageType;

        return previousPage;
    }

    @JsonIgnore
    public CheckoutPageType getNext() {
        if(nextPage != null) {
            return nextPage;
        }

        // Starting from this page, the first type met whose order exceeds this page's becomes the
        // next page. For example, SHIPPING_INFO (20) yields FULFILLMENT_INFO (30) when types are
        // listed in ascending order. With hasNext false, the page's own instance is cached and
        // returned.
        EnumType nextPageType = this;
        if(hasNext) {
            for (EnumType type : getTypes(CheckoutPageType.class)) {
                if (type.getOrder() == this.getOrder()) {
                    continue;
                }

                if(type.getOrder() > nextPageType.getOrder()) {
                    nextPageType = type;
                    break;
                }
                else if(nextPageType.getOrder() < type.getOrder()){
                    nextPageType = type;
                }
            }

            nextPage = nextPageType == null ? this : (CheckoutPageType)nextPageType;
        }

        nextPage = (CheckoutPageType)nextPageType;

        return nextPage;
    }

    @JsonIgnore
    public boolean getIsPrevious(CheckoutPageType previous) {
        if(previous == null){
            return false;
        }

        return previous.getOrder() < this.getOrder();
    }

    @JsonIgnore
    public boolean getIsNext(CheckoutPageType next) {
        if(next == null){
            return false;
        }

        return next.getOrder() > this.getOrder();
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
