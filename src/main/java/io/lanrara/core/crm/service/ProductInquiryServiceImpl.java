/*
 * Narrows the inherited inquiry lookups to one product: each product-scoped query first appends a
 * productId equality filter to the caller's Paging, then delegates to the base service with the
 * PRODUCT inquiry type. Creating a new record goes straight to the injected product inquiry DAO.
 */
package io.lanrara.core.crm.service;

import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.crm.inquiry.dao.ProductInquiryDao;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiry;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.lanrara.crm.inquiry.service.InquiryServiceImpl;
import io.lanrara.crm.inquiry.service.ProductInquiryService;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmProductInquiryService")
public class ProductInquiryServiceImpl extends InquiryServiceImpl implements ProductInquiryService {

    @Resource(name = "rcmProductInquiryDao")
    protected ProductInquiryDao productInquiryDao;

    /**
     * Mutates the given Paging in place and returns that same object. A null productId becomes the
     * string "null" through String.valueOf. Each call on one Paging appends another field to its
     * search condition.
     */
    protected Paging addProductRestriction(Paging paging, Long productId) {
        paging.getSearchCondition().addSearchField(new SearchField("productId", "equal", new String[]{String.valueOf(productId)}));
        return paging;
    }

    @Override
    public ProductInquiry createProductInquiry() {
        return productInquiryDao.create();
    }

    @Override
    public List<Inquiry> getInquiries(Long productId, Customer customer, Paging paging) {
        this.addProductRestriction(paging, productId);
        return super.getInquiries(ArrayUtil.make(InquiryType.PRODUCT), customer, paging);
    }

    @Override
    public Integer getInquiriesCount(Long productId, Customer customer, Paging paging) {
        this.addProductRestriction(paging, productId);
        return super.getInquiriesCount(ArrayUtil.make(InquiryType.PRODUCT), customer, paging);
    }
}
