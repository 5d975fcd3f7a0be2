/*
 * Models the operations a cart can perform as EnumType constants, each paired with the order
 * statuses in which that operation is allowed. isValidStatus checks a cart's current status
 * against that list. isEntireCartOperation marks operations that act on every item rather than
 * one. Order values run from 10 to 60 in steps of ten. Message keys get PREFIX prepended in both
 * constructors.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.core.order.service.type.OrderStatusType;

/**
 * 장바구니에서 수행될 수 있는 동작 유형을 지정한다.
 * 장바구니에서의 동작 수행시 유형에 따라서 지정된 장바구니의 상태를 검사
 */
public class CartProcessType extends EnumType<CartProcessType> {
    /**
     * Joined to each short key, so "remove.all" becomes
     * "global.type.cart.process.type.remove.all".
     */
    private final static String PREFIX = "global.type.cart.process.type.";


    /**
     * 아이템 추가
     */
    public final static CartProcessType ADD = new CartProcessType(10, "ADD"
            ,"아이템 추가","add", new OrderStatusType[] {
            OrderStatusType.NAMED,OrderStatusType.IN_PROCESS,OrderStatusType.CALCULATOR});


    /**
     * 주문 아이템 정보 수정
     */
    public final static CartProcessType UPDATE = new CartProcessType(20, "UPDATE"
            ,"아이템 변경","update", new OrderStatusType[] {
            OrderStatusType.NAMED,OrderStatusType.IN_PROCESS});

    /**
     * 장바구니 주문 아이템을 모두 제거
     */
    public final static CartProcessType REMOVE_ALL = new CartProcessType(30, "REMOVE_ALL"
            ,"장바구니 비우기","remove.all", new OrderStatusType[] {
            OrderStatusType.NAMED,OrderStatusType.IN_PROCESS,OrderStatusType.CALCULATOR},true);

    /**
     * 장바구니 주문 아이템을 제거
     */
    public final static CartProcessType REMOVE_ITEM = new CartProcessType(40, "REMOVE_ITEM"
            ,"장바구니 아이템 제거","remove.item", new OrderStatusType[] {
            OrderStatusType.NAMED,OrderStatusType.IN_PROCESS,OrderStatusType.CALCULATOR});

    /**
     * 장바구니 주문 아이템을 이동
     */
    public final static CartProcessType MOVE_ITEM = new CartProcessType(50, "MOVE_ITEM"
            ,"장바구니 아이템 이동","move.item", new OrderStatusType[]{
            OrderStatusType.NAMED,OrderStatusType.IN_PROCESS});
    /**
     * 장바구니의 모든 아이템을 이동
     */
    public final static CartProcessType MOVE_ALL = new CartProcessType(60, "MOVE_ALL"
            ,"장바구니로 전체 아이템 이동","move.all", new OrderStatusType[]{
            OrderStatusType.NAMED,OrderStatusType.IN_PROCESS},true);

    /**
     * The allowed statuses checked by isValidStatus. Only ADD, REMOVE_ALL and REMOVE_ITEM include
     * CALCULATOR.
     */
    protected OrderStatusType[] orderStatusTypes;


    /**
     * Stays false unless the six-argument constructor is used. Among the constants shown, only
     * REMOVE_ALL and MOVE_ALL set it true.
     */
    protected boolean entireCartOperation = false;
    /**
     * Leaves entireCartOperation at false, so use this form for single-item operations.
     */
    public CartProcessType(int order,String type, String description, String messageKey, OrderStatusType[] orderStatusTypes) {
        super(order,type, type, description, PREFIX + messageKey);
        this.orderStatusTypes = orderStatusTypes;
    }

    /**
     * Same as the five-argument form, but also records whether the operation covers the whole
     * cart.
     */
    public CartProcessType(int order,String type, String description, String messageKey, OrderStatusType[] orderStatusTypes,boolean entireCartOperation) {
        super(order,type, type, description, PREFIX + messageKey);
        this.orderStatusTypes = orderStatusTypes;
        this.entireCartOperation = entireCartOperation;
    }

    /**
     * Example: UPDATE.isValidStatus(CALCULATOR) is false, while ADD.isValidStatus(CALCULATOR) is
     * true. If the array is null, ArrayUtils.contains returns false for any status.
     */
    public boolean isValidStatus(OrderStatusType orderStatusType) {
        return ArrayUtils.contains(orderStatusTypes,orderStatusType);
    }

    /**
     * Returns the stored array itself rather than a copy. Writing into it changes what
     * isValidStatus accepts for every user of that constant.
     */
    public OrderStatusType[] getOrderStatusTypes() {
        return orderStatusTypes;
    }

    /**
     * Lets callers tell whole-cart operations (REMOVE_ALL, MOVE_ALL) apart from per-item ones.
     */
    public boolean isEntireCartOperation() {
        return entireCartOperation;
    }
}
