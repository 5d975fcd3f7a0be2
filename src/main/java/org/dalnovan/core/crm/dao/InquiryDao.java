/*
 * Declares the data access contract for customer inquiries: lookup by id, the persist, merge and
 * remove writes, a paged customer listing paired with a matching count, inquiry type lookups by
 * site marker and parent, and factory methods for new inquiries, details, assets and attributes.
 */
package org.dalnovan.core.crm.dao;

import io.lanrara.common.web.response.Paging;

import java.util.List;

import org.dalnovan.core.crm.domain.Inquiry;
import org.dalnovan.core.crm.domain.InquiryAsset;
import org.dalnovan.core.crm.domain.InquiryAttribute;
import org.dalnovan.core.crm.domain.InquiryDetail;
import org.dalnovan.core.crm.domain.InquiryType;
import org.dalnovan.profile.core.domain.Customer;

public interface InquiryDao {

    Inquiry findById(Long inquiryId);

    void persist(Inquiry inquiry);

    /**
     * Unlike persist, this returns the instance that callers should keep using after the write.
     */
    Inquiry save(Inquiry inquiry);

    void saveDetail(InquiryDetail detail);

    Long getInquiryCountByCustomer(Customer customer, Paging paging);

    List<Inquiry> getInquiriesByCustomer(Customer customer, Paging paging);

    String getInquiryTypeVersionCode();

    List<InquiryType> getInquiryTypes(Long markerId, InquiryType parent);

    Inquiry create();

    InquiryType findInquiryTypeById(Long inquiryTypeId);

    InquiryDetail createInquiryDetail();

    InquiryAsset createInquiryAsset();

    InquiryAttribute createInquiryAttribute();

    void remove(Inquiry inquiry);

}
