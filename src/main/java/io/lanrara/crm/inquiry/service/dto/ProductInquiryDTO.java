/*
 * Inquiry result for a product, adding product id, SKU id, SKU option text and a hidden flag to
 * InquiryDTO. Its constructors mirror the order variant: an error form taking an ErrorDTO, and two
 * forms taking the inquiry type as a String or as an InquiryType.
 */
package io.lanrara.crm.inquiry.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import org.dalnovan.profile.core.domain.Customer;

public class ProductInquiryDTO extends InquiryDTO {

    /** 상품 Primary Key */
    protected Long productId;

    /** 상품 SKU Primary Key */
    protected Long skuId;

    /** 상품 옵션 설명 */
    protected String skuOptionValue;

    /**
     * Starts as false whichever constructor is used; only withHidden changes it.
     */
    protected Boolean hidden = Boolean.FALSE;

    public ProductInquiryDTO(Long id, ErrorDTO error, Long productId, Long skuId, String skuOptionValue) {
        super(id, error);
        this.productId = productId;
        this.skuId = skuId;
        this.skuOptionValue = skuOptionValue;
    }

    public ProductInquiryDTO(Long id, Customer customer, String ticketNumber, String inquiryType, Long productId, Long skuId, String skuOptionValue) {
        super(id, customer, ticketNumber, inquiryType);
        this.productId = productId;
        this.skuId = skuId;
        this.skuOptionValue = skuOptionValue;
    }

    public ProductInquiryDTO(Long id, Customer customer, String ticketNumber, InquiryType inquiryType, Long productId, Long skuId, String skuOptionValue) {
        super(id, customer, ticketNumber, inquiryType);
        this.productId = productId;
        this.skuId = skuId;
        this.skuOptionValue = skuOptionValue;
    }

    /**
     * Overrides the superclass method with a ProductInquiryDTO return type, so chained calls keep
     * the subclass type; passing null makes getHidden return null rather than false.
     */
    @Override
    public ProductInquiryDTO withHidden(Boolean hidden) {
        this.hidden = hidden;
        return this;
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

    @Override
    public Boolean getHidden() {
        return hidden;
    }
}
