/*
 * Extends the inquiry service with product scope. It reuses the inherited listing and counting,
 * passes PRODUCT as the only inquiry type, and adds a productId equality field to the caller's
 * search condition. New product inquiries come from the product inquiry DAO.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.crm.inquiry.dao.ProductInquiryDao;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiry;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmProductInquiryService")
public class ProductInquiryServiceImpl extends InquiryServiceImpl implements ProductInquiryService {

    @Resource(name = "rcmProductInquiryDao")
    protected ProductInquiryDao productInquiryDao;

    /**
     * Mutates and returns the same Paging. If one Paging is used for both getInquiries and
     * getInquiriesCount, the productId field is appended once per call.
     */
    protected Paging addProductRestriction(Paging paging, Long productId) {
        paging.getSearchCondition().addSearchField(new SearchField("productId", "equal", new String[]{String.valueOf(productId)}));
        return paging;
    }

    @Override
    public ProductInquiry createProductInquiry() {
        // Unlike the inherited create(), no generated number is assigned here.
        return this.productInquiryDao.create();
    }

    @Override
    public List<Inquiry> getInquiries(Long productId, Customer customer, Paging paging) {
        addProductRestriction(paging, productId);
        // The type filter is built from InquiryType.PRODUCT alone and combined with the product
        // restriction just added.
        return super.getInquiries(ArrayUtil.make(InquiryType.PRODUCT), customer, paging);
    }

    @Override
    public Integer getInquiriesCount(Long productId, Customer customer, Paging paging) {
        addProductRestriction(paging, productId);
        return super.getInquiriesCount(ArrayUtil.make(InquiryType.PRODUCT), customer, paging);
    }

}
