/*
 * Defines the fixed set of success and notice messages reported after cart operations, as static
 * constants of a class-based enumeration built on EnumType. Each constant carries a code name, an
 * English label, a Korean user-facing text and a message key. The key is passed through unchanged,
 * so each constant spells out its full key. All constants share the same order value set in the
 * constructor.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class CartMessageType extends EnumType<CartMessageType> {

    /**
     * Message keys here already include their full namespace, unlike the error and process types,
     * whose constructors prepend a prefix.
     */
    public static final CartMessageType ADD_CART_SUCCESSFUL = new CartMessageType("ADD_CART_SUCCESSFUL",
            "Add cart item was successful","장바구니에 상품이 추가 되었습니다.",
            "platform.message.add.to.cart.item.was.successful");

    public static final CartMessageType UPDATE_CART_SUCCESSFUL = new CartMessageType("UPDATE_CART_SUCCESSFUL",
            "Update cart item was successful","장바구니의 상품이 정상적으로 수정 되었습니다.",
            "platform.message.update.cart.item.was.successful");
    public static final CartMessageType REMOVE_CART_SUCCESSFUL = new CartMessageType("REMOVE_CART_SUCCESSFUL",
            "Remove cart item was successful","장바구니의 상품이 정상적으로 삭제 되었습니다.",
            "platform.message.remove.cart.item.was.successful");
    /**
     * Reported as a message rather than an error, so removing an item that is not in the cart is
     * treated as a notice.
     */
    public static final CartMessageType REMOVE_CART_NO_MATCHED_ITEM = new CartMessageType("REMOVE_CART_NO_MATCHED_ITEM",
            "Remove cart item was not matched","삭제할 장바구니 상품이 존재하지 않습니다.",
            "platform.message.remove.cart.item.no.matched.item");
    public static final CartMessageType REMOVE_NAMED_CART_SUCCESSFUL = new CartMessageType("REMOVE_NAMED_CART_SUCCESSFUL",
            "Remove named cart item was successful","상품이 정상적으로 삭제 되었습니다.",
            "platform.message.remove.named.cart.item.was.successful");

    /**
     * Offer-related results share this class with item results. Callers choose the constant
     * matching the operation that just finished.
     */
    public static final CartMessageType ADD_OFFER_CODE_SUCCESSFUL = new CartMessageType("ADD_OFFER_CODE_SUCCESSFUL",
            "Adding offer code was successful","오퍼코드가 정상적으로 적용되었습니다.",
            "platform.message.add.offer.code.was.successful");
    public static final CartMessageType MOVE_CART_ITEM_SUCCESSFUL = new CartMessageType("MOVE_CART_ITEM_SUCCESSFUL",
            "Moving cart item was successful","장바구니의 상품이 정상적으로 변경되었습니다.",
            "platform.message.move.cart.item.was.successful");
    public static final CartMessageType REMOVE_OFFER_SUCCESSFUL = new CartMessageType("REMOVE_OFFER_SUCCESSFUL",
            "Remove offer from cart was successful","장바구니에 적용된 오퍼가 제거되었습니다.",
            "platform.message.remove.offer.was.successful");
    public static final CartMessageType ADD_CUSTOMER_OFFER_SUCCESSFUL = new CartMessageType("ADD_CUSTOMER_OFFER_SUCCESSFUL",
            "Adding customer offer to cart was successful","쿠폰이 정상적으로 적용되었습니다.",
            "platform.message.add.customer.offer.was.successful");


    /**
     * Public, so more instances can be created outside the constants above. Each one gets order
     * 100 from this constructor, so order never distinguishes cart messages.
     */
    public CartMessageType(String type, String friendlyType,String description, String messageKey) {
        super(100,type, friendlyType,description, messageKey);
    }


}
