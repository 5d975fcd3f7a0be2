package org.dalnovan.core.web.checkout.stage;

import io.lanrara.common.enumeration.EnumType;

/**
 * A stage of the checkout page; its type code is the value of the active stage parameter of the
 * checkout page redirect.
 */
public class CheckoutStageType extends EnumType<CheckoutStageType> {

    /**
     * Its type code "REVIEW" is the active stage value the redirect carries; renaming it changes
     * that parameter.
     */
    public static final CheckoutStageType REVIEW = new CheckoutStageType(100, "REVIEW", "Review", "주문 확인", "global.type.checkout.stage.review");

    /**
     * Public, so further stages can be declared outside this class.
     */
    public CheckoutStageType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
