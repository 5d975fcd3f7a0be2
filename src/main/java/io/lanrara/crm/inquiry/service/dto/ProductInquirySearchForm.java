/*
 * Search form for product inquiries: both constructors fix the inquiry types to
 * InquiryType.PRODUCT alone and add the product id, with the customer either passed in or left
 * null.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import org.dalnovan.profile.core.domain.Customer;

public class ProductInquirySearchForm extends InquirySearchForm {

    /** 상품 Primary Key */
    protected Long productId;

    public ProductInquirySearchForm(Long productId, Paging paging) {
        super(ArrayUtil.make(InquiryType.PRODUCT), null, paging);
        this.productId = productId;
    }

    public ProductInquirySearchForm(Long productId, Customer customer, Paging paging) {
        super(ArrayUtil.make(InquiryType.PRODUCT), customer, paging);
        this.productId = productId;
    }

    public Long getProductId() {
        return productId;
    }
}
