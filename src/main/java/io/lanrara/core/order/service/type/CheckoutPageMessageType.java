/*
 * Defines the checkout-page notices as EnumType constants, each with a code name, an English
 * label, a Korean text and a message key.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 결재 페이지에서 사용자에게 보여질 메시지 유형
 */
public class CheckoutPageMessageType extends EnumType<CheckoutPageMessageType> {
    public static final CheckoutPageMessageType ADD_OFFER_CODE_SUCCESSFUL = new CheckoutPageMessageType("ADD_OFFER_CODE_SUCCESSFUL"
            ,"Add offer code has succeed","오퍼코드가 적용되었습니다.","global.type.checkout.page.message.type.add.offer.code.successful");
    public static final CheckoutPageMessageType REMOVE_OFFER_CODE_SUCCESSFUL = new CheckoutPageMessageType("REMOVE_OFFER_CODE_SUCCESSFUL"
            ,"Remove offer code has succeed","적용된 오퍼코드가 정상적으로 해제 됐습니다.","global.type.checkout.page.message.type.remove.offer.code.successful");
    /**
     * The English label and Korean text are set independently of the constant name. They are not
     * derived from it.
     */
    public static final CheckoutPageMessageType ADD_CUSTOMER_OFFER_SUCCESSFUL = new CheckoutPageMessageType("ADD_CUSTOMER_OFFER_SUCCESSFUL"
            ,"Remove customer offer has succeed","적용된 오퍼코드가 정상적으로 해제 됐습니다.","global.type.checkout.page.message.type.add.customer.offer.successful");
    public static final CheckoutPageMessageType REMOVE_CUSTOMER_OFFER_SUCCESSFUL = new CheckoutPageMessageType("REMOVE_CUSTOMER_OFFER_SUCCESSFUL"
            ,"Remove customer offer has succeed","적용된 오퍼코드가 정상적으로 해제 됐습니다.","global.type.checkout.page.message.type.remove.customer.offer.successful");

    /**
     * Every instance gets order 1, unlike the cart types, which use 100. Message keys are passed
     * through unchanged, so each constant carries its full
     * "global.type.checkout.page.message.type." key.
     */
    public CheckoutPageMessageType(String type, String friendlyType, String description, String messageKey) {
        super(1,type, friendlyType, description, messageKey);
    }
}
