/*
 * Defines the six summary views the statistics code can report. Each view has an order value, a
 * type code, a friendly name used as the entity or view label, a Korean description and an
 * explicit message key.
 */
package io.lanrara.core.statistic.service.type;

import io.lanrara.common.enumeration.EnumType;

public class SummaryViewType extends EnumType<SummaryViewType> {

    /**
     * Order values run from 100 to 600 in steps of 100. PopularOrderItemProvider returns
     * POPULAR_ORDER_ITEM's 400 as its priority.
     */
    public static SummaryViewType ORDER                 = new SummaryViewType(100,"ORDER", "OrderSummary", "주문 통계","global.type.summary.view.type.order");
    public static SummaryViewType ORDER_PAYMENT         = new SummaryViewType(200,"ORDER_PAYMENT", "OrderPaymentSummary","결제수단 별 주문 통계", "global.type.summary.view.type.order.payment");
    public static SummaryViewType ORDER_DEVICE          = new SummaryViewType(300,"ORDER_DEVICE", "OrderDeviceSummary","장치 별 주문 통계","global.type.summary.view.type.order.device");
    public static SummaryViewType POPULAR_ORDER_ITEM    = new SummaryViewType(400,"POPULAR_ORDER_ITEM", "PopularOrderItem", "인기 상품", "global.type.summary.view.type.popular.order.item");
    public static SummaryViewType FULFILLED_ITEM        = new SummaryViewType(500,"FULFILLED_ITEM","FulfilledItem", "배송된 상품", "global.type.summary.view.type.fulfilled.item");
    public static SummaryViewType DAILY_SIGNIN          = new SummaryViewType(600,"DAILY_SIGNIN","Daily Signin", "DAU","global.type.summary.view.type.daily.signin");

    /**
     * All five values go to EnumType unchanged, so the message key is written out in full here
     * rather than derived as in SigninCountType.
     */
    public SummaryViewType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
