/*
 * Adds product-scoped operations to the inquiry service: creating a product inquiry, and listing
 * or counting the inquiries for one product id.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiry;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface ProductInquiryService extends InquiryService {

    ProductInquiry createProductInquiry();

    List<Inquiry> getInquiries(Long productId, Customer customer, Paging paging);

    Integer getInquiriesCount(Long productId, Customer customer, Paging paging);
}
