/*
 * Gives the page steps of the exchange flow and finds each step's neighbours by order. getPrevious
 * and getNext scan the list from getTypes, work out the adjacent step once, and keep it in a field
 * on the constant. A step with no neighbour in a direction gets itself back. getIsPrevious and
 * getIsNext only compare orders and do not check that two steps are adjacent.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Page steps of the exchange flow, walked in order by getPrevious and getNext. Each constant has
 * its own order, ascending in the sequence of the flow.
 */
public class ExchangePageType extends EnumType<ExchangePageType> {
    public static final ExchangePageType ITEM_INFO = new ExchangePageType(10, "ITEM_INFO", "교환 상품 선택", "item.info", true);
    public static final ExchangePageType SHIPPING_INFO = new ExchangePageType(20, "SHIPPING_INFO", "배송 주소 확인", "shipping.info", true);
    public static final ExchangePageType PAYMENT_INFO = new ExchangePageType(30, "PAYMENT_INFO", "배송 주소 확인", "payment.info", true);
    public static final ExchangePageType REVIEW_INFO = new ExchangePageType(40, "REVIEW", "교환 요청 확인", "review.info", false);


    @Override
    protected String getPrefix() {
        return "global.type.exchange.page.type.";
    }

    protected boolean hasNext;
    /**
     * These are set lazily on the shared static constants, so the first result worked out is the
     * one every caller gets from then on.
     */
    protected ExchangePageType previousPage;
    protected ExchangePageType nextPage;

    public ExchangePageType(int order, String type, String description, String messageKey, boolean hasNext) {
        super(order, type, type, description, messageKey);
        this.hasNext = hasNext;
    }

    public ExchangePageType getPrevious() {
        if (previousPage != null) {
            return previousPage;
        }

        // Keeps the last step seen before the scan reaches one of equal or greater order. For
        // SHIPPING_INFO with the scan 10, 20, 30, 40, it records 10, skips 20 and stops at 30,
        // giving ITEM_INFO.
        EnumType type = null;
        for (EnumType step : getTypes(ExchangePageType.class)) {
            if (step.getOrder() == getOrder()) {
                continue;
            }

            if (step.getOrder() >= getOrder()) {
                break;
            }

            type = step;
        }

        // For ITEM_INFO the scan skips 10 and stops at 20 before recording anything, so the step
        // returns itself.
        previousPage = (ExchangePageType) (type == null ? this : type);
        return previousPage;
    }

    public ExchangePageType getNext() {
        if (nextPage != null) {
            return nextPage;
        }

        EnumType type = this;
        // REVIEW_INFO is built with hasNext false, so its next step is itself and no scan runs.
        if (!hasNext) {
            return nextPage = (ExchangePageType) type;
        }

        // Takes the first step with a greater order, in the order getTypes returns them. Steps of
        // equal order are skipped.
        for (EnumType step : getTypes(ExchangePageType.class)) {
            if (step.getOrder() == getOrder()) {
                continue;
            }

            // For PAYMENT_INFO (30), neither 10 nor 20 is greater, 30 is skipped, and 40 gives
            // REVIEW_INFO.
            if (step.getOrder() > type.getOrder()) {
                type = step;
                break;
            }

            if (type.getOrder() < step.getOrder()) {
                type = step;
            }
        }

        nextPage = (ExchangePageType) (type == null ? this : type);
        return nextPage = (ExchangePageType) type;
    }

    public boolean getIsPrevious(final ExchangePageType previous) {
        // A null argument gives false rather than throwing.
        if(previous == null)return false;
        return previous.getOrder() < getOrder();
    }

    public boolean getIsNext(final ExchangePageType next) {
        if(next == null) return false;
        return next.getOrder() > getOrder();
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
