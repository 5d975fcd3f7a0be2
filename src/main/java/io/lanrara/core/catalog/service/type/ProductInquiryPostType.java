/*
 * Two visibility states for a product inquiry: POST (order 10, described as public) and HOLD
 * (order 20, described as private). Each has a message key for its label.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ProductInquiryPostType extends EnumType<ProductInquiryPostType> {

    public static final ProductInquiryPostType POST = new ProductInquiryPostType(10, "POST", "Post", "공개", "global.type.product.inquiry.type.post");
    public static final ProductInquiryPostType HOLD = new ProductInquiryPostType(20, "HOLD", "Hold", "비공개", "global.type.product.inquiry.type.hold");

    public ProductInquiryPostType(final int order, final String type, final String friendlyType, final String description, final String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

}
