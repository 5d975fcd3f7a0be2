/*
 * Request form for a product inquiry, adding product id, SKU id and SKU option text to
 * InquiryForm. One constructor passes only the customer to the superclass. The other also passes
 * inquiry id, inquiry type id and type, and both set the three product fields the same way.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.crm.inquiry.service.type.InquiryType;

import org.dalnovan.profile.core.domain.Customer;

public class ProductInquiryForm extends InquiryForm {

    /** 상품 Primary Key */
    protected Long productId;

    /** 상품 SKU Primary Key */
    protected Long skuId;

    /** 상품 옵션 설명 */
    protected String skuOptionValue;

    public ProductInquiryForm(Customer customer,
                              Long productId,
                              Long skuId,
                              String skuOptionValue) {
        super(customer);
        this.productId = productId;
        this.skuId = skuId;
        this.skuOptionValue = skuOptionValue;
    }

    public ProductInquiryForm(Customer customer,
                              Long inquiryId,
                              Long inquiryTypeId,
                              InquiryType inquiryType,
                              Long productId,
                              Long skuId,
                              String skuOptionValue) {
        // All three product values are stored as given, with no null check.
        super(customer, inquiryId, inquiryTypeId, inquiryType);
        this.productId = productId;
        this.skuId = skuId;
        this.skuOptionValue = skuOptionValue;
    }

    public Long getProductId() {
        return productId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public String getSkuOptionValue() {
        return skuOptionValue;
    }
}
