/*
 * Lists the cart failures the order service can report, each bound to an HTTP status code and a
 * prefixed message key. Each constant is an EnumType that also implements ErrorType. The
 * constructor copies the constant name into both the type and friendly-type slots and prepends
 * PREFIX to the short key. It stores the numeric status taken from the Spring HttpStatus, which
 * getStatus exposes. getPrefix returns the same prefix for the superclass to use.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CartOperationErrorType extends EnumType<CartOperationErrorType> implements ErrorType {

    /**
     * Shared namespace for every key built by the constructor, and also the value getPrefix
     * reports, so the two must stay identical.
     */
    private static final String PREFIX = "global.type.cart.operation.error.type.";

    /**
     * Quantity limit violations are client errors, so they map to 400 rather than a server status.
     */
    public static final CartOperationErrorType EXCEED_MAX_CART_ITEM_QUANTITIES = new CartOperationErrorType(
            "EXCEED_MAX_CART_ITEM_QUANTITIES", "장바구니에 한번에 담을 수 있는 상품의 수를 초과했습니다.",
            "exceed.max.cart.item.quantities", HttpStatus.BAD_REQUEST
    );
    public static final CartOperationErrorType NO_REQUESTED_ITEM_QUANTITY = new CartOperationErrorType(
            "NO_REQUESTED_ITEM_QUANTITY", "요청된 수량이 없습니다.",
            "no.requested.item.quantity",HttpStatus.BAD_REQUEST
    );
    /**
     * A missing item id and a missing order id map to different statuses: 404 here, 400 for
     * NO_REQUESTED_ORDER_ID. Callers that branch on status must keep both cases in mind.
     */
    public static final CartOperationErrorType NO_REQUESTED_ORDER_ITEM_ID = new CartOperationErrorType(
            "NO_REQUESTED_ORDER_ITEM_ID", "주문상품 ID가 없습니다.",
            "no.requested.order.item.id",HttpStatus.NOT_FOUND
    );
    public static final CartOperationErrorType NO_MATCHED_ORDER_ITEM = new CartOperationErrorType(
            "NO_MATCHED_ORDER_ITEM", "요청한 주문상품이 없습니다.",
            "no.matched.order.item",HttpStatus.NOT_FOUND
    );
    public static final CartOperationErrorType NOT_MATCHED_CUSTOMER = new CartOperationErrorType(
            "NOT_MATCHED_CUSTOMER", "자신의 장바구니만 제어할 수 있습니다.",
            "not.matched.customer",HttpStatus.BAD_REQUEST
    );
    public static final CartOperationErrorType CART_STATUS_NOT_IN_PROCESS = new CartOperationErrorType(
            "CART_STATUS_NOT_IN_PROCESS", "대상 주문의 상태에 오류가 있습니다.",
            "cart.status.not.in.process",HttpStatus.BAD_REQUEST
    );

    /**
     * The description repeats the constant name instead of a readable sentence. This is the only
     * constant mapped to 401.
     */
    public static final CartOperationErrorType NO_CUSTOMER = new CartOperationErrorType(
            "NO_CUSTOMER", "NO_CUSTOMER", "no.customer",HttpStatus.UNAUTHORIZED
    );
    public static final CartOperationErrorType NO_REQUEST = new CartOperationErrorType(
            "NO_REQUEST", "NO_REQUEST", "no.request",HttpStatus.BAD_REQUEST
    );

    public static final CartOperationErrorType NO_REQUESTED_ORDER = new CartOperationErrorType(
            "NO_REQUESTED_ORDER", "대상 장바구니가 존재하지 않습니다.", "no.requested.order",HttpStatus.NOT_FOUND
    );
    public static final CartOperationErrorType NO_REQUESTED_ORDER_ID = new CartOperationErrorType(
            "NO_REQUESTED_ORDER_ID", "대상 장바구니를 지정하지 않았습니다.", "no.requested.order.id",HttpStatus.BAD_REQUEST
    );
    public static final CartOperationErrorType NO_MOVED_ORDER_ITEM = new CartOperationErrorType(
            "NO_MOVED_ORDER_ITEM", "이동된 상품이 없습니다.", "no.moved.order.item",HttpStatus.NOT_FOUND
    );
    public static final CartOperationErrorType SAME_TARGET_CART = new CartOperationErrorType(
            "SAME_TARGET_CART", "상품이 이동할 장바구니의 지정이 잘못되었습니다.", "same.target.cart",HttpStatus.BAD_REQUEST
    );
    public static final CartOperationErrorType SAME_FULFILLMENT_TYPE = new CartOperationErrorType(
            "SAME_FULFILLMENT_TYPE", "상품이 이동될 배송 수단이 원래의 배송 수단과 같습니다.", "same.fulfillment.type",HttpStatus.BAD_REQUEST
    );
    /**
     * The three ERROR_* constants are the only ones mapped to 500. They cover failures while
     * removing, moving or saving, rather than bad input.
     */
    public static final CartOperationErrorType ERROR_REMOVE_ITEM = new CartOperationErrorType(
            "ERROR_REMOVE_ITEM", "주문에서 상품을 제거하는 중 오류가 발생했습니다.", "error.remove.item",HttpStatus.INTERNAL_SERVER_ERROR
    );
    public static final CartOperationErrorType ERROR_MOVE_ITEM = new CartOperationErrorType(
            "ERROR_MOVE_ITEM", "주문에 상품 정보를 이동하는 중 오류가 발생했습니다.", "error.move.item",HttpStatus.INTERNAL_SERVER_ERROR
    );
    public static final CartOperationErrorType ERROR_SAVE_ORDER = new CartOperationErrorType(
            "ERROR_SAVE_ORDER", "주문 정보를 저장하는 중 오류가 발생했습니다.", "error.save.order",HttpStatus.INTERNAL_SERVER_ERROR
    );
    public static final CartOperationErrorType UNAVAILABLE_SKU = new CartOperationErrorType(
            "UNAVAILABLE_SKU", "사용 중지된 상품입니다.", "unavailable.sku",HttpStatus.BAD_REQUEST
    );
    public static final CartOperationErrorType NOT_ENOUGH_ITEM_QUANTITY = new CartOperationErrorType(
            "NOT_ENOUGH_ITEM_QUANTITY", "주문 가능한 재고 수량이 없습니다.", "not.enough.item.quantity",HttpStatus.BAD_REQUEST
    );

    public static final CartOperationErrorType NO_PICKUP_LOCATION = new CartOperationErrorType(
            "NO_PICKUP_LOCATION", "상품을 픽업할 매장 정보가 없습니다.", "no.pickup.location",HttpStatus.BAD_REQUEST
    );

    /**
     * The message key suffix is written out independently of the constant name, so the two do not
     * have to follow the same wording.
     */
    public static final CartOperationErrorType BUNDLE_ITEM_CANNOT_OPERATE_INDIVIDUALLY = new CartOperationErrorType(
            "BUNDLE_ITEM_CANNOT_OPERATE_INDIVIDUALLY", "번들 아이템은 개별적으로 수정하거나 제거할 수 없습니다.", "bundle.item.cannot.update.individually",HttpStatus.BAD_REQUEST
    );

    public static final CartOperationErrorType CANNOT_FOUND_BUNDLE_SKU_ITEM = new CartOperationErrorType(
            "CANNOT_FOUND_BUNDLE_SKU_ITEM", "번들 아이템을 찾을 수 없습니다.", "cannot.found.bundle.sku.item",HttpStatus.BAD_REQUEST
    );

    /**
     * Holds the plain int form of the HttpStatus given at construction. It is set once in the
     * constructor and only read after that.
     */
    private int status;


    /**
     * Supplies the superclass with the same namespace already joined onto messageKey in the
     * constructor.
     */
    @Override
    protected String getPrefix() {
        return PREFIX;
    }

    /**
     * httpStatus must not be null, because value() is called on it directly and would throw a
     * NullPointerException during class initialization.
     */
    public CartOperationErrorType(String type, String description, String messageKey, HttpStatus httpStatus) {
        // Example: "no.customer" becomes the key
        // "global.type.cart.operation.error.type.no.customer". The friendly type is the constant
        // name itself, such as "NO_CUSTOMER".
        super(100,type, type, description, PREFIX + messageKey);
        // BAD_REQUEST is stored as 400, NOT_FOUND as 404, UNAUTHORIZED as 401, and
        // INTERNAL_SERVER_ERROR as 500.
        this.status = httpStatus.value();
    }

    /**
     * Returns the numeric status recorded at construction, such as 404 for NO_MATCHED_ORDER.
     */
    public int getStatus() {return status;}
}
