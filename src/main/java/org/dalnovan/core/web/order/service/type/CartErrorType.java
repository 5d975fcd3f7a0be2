/*
 * Defines the fixed set of cart and checkout error constants. Each one carries a code, a readable
 * name, a Korean description and a message key for localized text. Every constant is built through
 * the one constructor, which passes 100 as the first argument to EnumType.
 */
package org.dalnovan.core.web.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/* ----------------------------------------------------------------------------------------------
Cart Error Type
 */
public class CartErrorType extends EnumType<CartErrorType> {

    /**
     * The constructor is public, so other code can create further error types beyond the constants
     * declared here.
     */
    public CartErrorType(String type, String friendlyType, String description, String messageKey) {
        // Each instance passes the same 100 to the superclass; only the four strings differ
        // between constants.
        super(100, type, friendlyType, description, messageKey);
    }

    /**
     * Covers problems with the product's option data, per its description.
     */
    public static final CartErrorType PRODUCT_OPTION_INVALID = new CartErrorType("PRODUCT_OPTION_INVALID", "Product Option Invalid", "해당 상품의 옵션 정보가 올바르지 않습니다.", "global.message.order.product.option.invalid");
    public static final CartErrorType INVENTORY_UNAVAILABLE = new CartErrorType("INVENTORY_UNAVAILABLE", "Inventory Unavailable", "해당 상품의 재고가 부족합니다.", "global.message.order.inventory.unavailable");
    /**
     * Its description says the product's option information could not be found.
     */
    public static final CartErrorType ALL_OPTION_REQUIRED = new CartErrorType("ALL_OPTION_REQUIRED", "All Option required", "해당 상품의 옵션 정보를 찾을 수 없습니다.", "global.message.order.all.option.required");

    /**
     * These three cover failures while removing, adding or pricing cart items, matching the
     * exception names in their codes.
     */
    public static final CartErrorType CART_ITEM_REMOVE_EXCEPTION = new CartErrorType("CART_ITEM_REMOVE_EXCEPTION", "Cart Item Remove Exception", "장바구니 상품을 삭제하는중 에러가 발생하였습니다.", "global.message.order.cart.item.remove.exception");
    public static final CartErrorType CART_ITEM_ADD_EXCEPTION = new CartErrorType("CART_ITEM_ADD_EXCEPTION", "Cart Item Add Exception", "장바구니에 상품을 추가하는 중 에러가 발생하였습니다.", "global.message.order.cart.item.add.exception");
    public static final CartErrorType CART_ITEM_PRICING_EXCEPTION = new CartErrorType("CART_ITEM_PRICING_EXCEPTION", "Cart Item Pricing Exception", "구매할 상품의 가격 계산 중 에러가 발생하였습니다.", "global.message.order.cart.item.pricing.exception");

    /**
     * Its description says the order was not created properly.
     */
    public static final CartErrorType NULL_CHECKOUT_ORDER = new CartErrorType("NULL_CHECKOUT_ORDER", "Null Checkout order", "주문이 정상적으로 생성되지 않았습니다.", "global.message.order.null.checkout.order");

    /**
     * Signals that the requested quantity exceeds what the cart may hold.
     */
    public static final CartErrorType CART_ITEM_QUANTITY_EXCEEDED = new CartErrorType("CART_ITEM_QUANTITY_EXCEEDED", "Cart Item Quantity is exceeded", "장바구니에 담을 수 있는 수량을 초과하였습니다.", "global.message.order.cart.item.quantity.exceeded");
    
}
