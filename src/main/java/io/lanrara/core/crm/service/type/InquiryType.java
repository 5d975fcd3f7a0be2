/*
 * Declares three inquiry categories as EnumType constants, ordered 10, 20 and 30.
 */
package io.lanrara.core.crm.service.type;

import io.lanrara.common.enumeration.EnumType;

public class InquiryType extends EnumType<InquiryType> {

    /**
     * All three share the same friendly type, description and message key; only the order and the
     * type string differ.
     */
    public static final InquiryType COMMON = new InquiryType(10, "COMMON", "Product", "상품 문의", "global.type.inquiry.type.product");
    public static final InquiryType ORDER = new InquiryType(20, "ORDER", "Product", "상품 문의", "global.type.inquiry.type.product");
    public static final InquiryType PRODUCT = new InquiryType(30, "PRODUCT", "Product", "상품 문의", "global.type.inquiry.type.product");

    public InquiryType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
