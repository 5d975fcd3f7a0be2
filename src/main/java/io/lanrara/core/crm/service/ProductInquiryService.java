package io.lanrara.core.crm.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.crm.domain.Inquiry;
import io.lanrara.core.crm.domain.ProductInquiry;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Product-scoped variants of the inquiry listing.
 */
public interface ProductInquiryService extends InquiryService {
    ProductInquiry createProductInquiry();

    /**
     * Overloads the type-based listing with a product id filter.
     */
    List<Inquiry> getInquiries(Long productId, Customer customer, Paging paging);

    Integer getInquiriesCount(Long productId, Customer customer, Paging paging);
}
