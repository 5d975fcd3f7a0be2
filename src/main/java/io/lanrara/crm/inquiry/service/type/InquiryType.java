/*
 * Names the three inquiry categories (common, order and product) as EnumType constants, each with
 * an ordering value, code name, English label, Korean description and message key.
 */
package io.lanrara.crm.inquiry.service.type;

import io.lanrara.common.enumeration.EnumType;

public class InquiryType extends EnumType<InquiryType> {

    public static final InquiryType COMMON = new InquiryType(10, "COMMON", "Common", "일반 문의", "global.type.inquiry.type.common");
    public static final InquiryType ORDER = new InquiryType(20, "ORDER", "Order", "주문 문의", "global.type.inquiry.type.order");
    public static final InquiryType PRODUCT = new InquiryType(30, "PRODUCT", "Product", "상품 문의", "global.type.inquiry.type.product");

    /**
     * The first argument is the ordering value; the constants use 10, 20 and 30.
     */
    public InquiryType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
