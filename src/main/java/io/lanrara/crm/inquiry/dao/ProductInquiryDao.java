/*
 * Declares a factory for new ProductInquiry instances, implemented by ProductInquiryDaoImpl.
 */
package io.lanrara.crm.inquiry.dao;

import io.lanrara.crm.inquiry.domain.ProductInquiry;

public interface ProductInquiryDao {
    ProductInquiry create();
}
