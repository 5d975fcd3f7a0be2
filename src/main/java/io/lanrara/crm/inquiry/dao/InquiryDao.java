/*
 * Declares the persistence operations for inquiries, their details and inquiry type items,
 * implemented by InquiryDaoImpl. Callers create entities, fill them in, and then save or persist
 * them. List calls take optional type and customer filters plus a Paging. Details are read page by
 * page, moving backwards by id.
 */
package io.lanrara.crm.inquiry.dao;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface InquiryDao {

    Inquiry findInquiryById(Long inquiryId);

    void persist(Inquiry inquiry);

    Inquiry save(Inquiry inquiry);

    InquiryDetail saveDetail(InquiryDetail detail);

    Long getInquiriesCount(InquiryType[] types, Customer customer, Paging paging);

    List<Inquiry> getInquiries(InquiryType[] types, Customer customer, Paging paging);

    String getInquiryTypeVersionCode();

    List<InquiryTypeItem> getInquiryTypeItems(Long siteId, InquiryTypeItem parentItem);

    Inquiry create();

    InquiryTypeItem findInquiryTypeItemById(Long typeId);

    InquiryDetail createInquiryDetail();

    void remove(Inquiry inquiry);

    /**
     * lastDetailId may be null for the first page; passing the smallest id of the previous page
     * yields the next older page.
     */
    List<InquiryDetail> getInquiryDetails(Long inquiryId, Long lastDetailId, Integer detailSize);

    InquiryDetail findInquiryDetailById(Long inquiryDetailId);

    void removeInquiryDetail(InquiryDetail detail);

    void confirmInquiryDetail(Inquiry inquiry, AuditUserType auditUserType);
}
