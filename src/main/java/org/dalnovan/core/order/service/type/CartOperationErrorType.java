/*
 * Defines cart error constants that tie a type code, a user-facing description and a message key
 * to an HTTP status, so they can be raised as an ErrorType.
 */
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CartOperationErrorType extends EnumType<CartOperationErrorType> implements ErrorType {
    public static final CartOperationErrorType EXCEED_MAX_CART_ITEM_QUANTITIES = new CartOperationErrorType("EXCEED_MAX_CART_ITEM_QUANTITIES", "EXCEED_MAX_CART_ITEM_QUANTITIES", "장바구니에 한번에 담을 수 있는 상품의 수를 초과했습니다.", "global.type.cart.operation.error.type.exceed.max.cart.item.quantities", HttpStatus.BAD_REQUEST);
    public static final CartOperationErrorType NO_REQUESTED_ITEM_QUANTITY = new CartOperationErrorType("NO_REQUESTED_ITEM_QUANTITY", "NO_REQUESTED_ITEM_QUANTITY", "요청된 수량이 없습니다.", "global.type.cart.operation.error.type.no.requested.item.quantity", HttpStatus.BAD_REQUEST);
    /**
     * Numeric code taken from the HttpStatus given to the constructor, e.g. 400 for BAD_REQUEST;
     * getStatus returns it unchanged.
     */
    private int status;

    public CartOperationErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
        // Every instance passes a fixed 100 as the first superclass argument, where OrderType and
        // OrderGroupType take their order value as a parameter.
        super(100, type, friendlyType, description, messageKey);
        this.status = httpStatus.value();
    }

    @Override
    public int getStatus() {
        return status;
    }
}
