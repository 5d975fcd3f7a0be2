/*
 * Defines the inquiry operations callers use: reading, saving and removing inquiries and their
 * detail entries, browsing the tree of inquiry type items, and listing and counting by inquiry
 * type and customer with paging. Inquiries can also be closed with a rating or reopened.
 * Implementations give a new inquiry its generated number, and expose the type tree both as raw
 * items and as a cached DTO.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.dto.InquiryTypeDTO;
import io.lanrara.crm.inquiry.domain.dto.InquiryTypeValueDTO;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface InquiryService {

    Inquiry findInquiryById(Long inquiryId);
    Inquiry save(Inquiry inquiry);

    InquiryDetail saveDetail(InquiryDetail inquiryDetail);

    InquiryDetail createInquiryDetail();

    String getInquiryTypeItemDisplayName(InquiryTypeItem inquiryTypeItem);

    List<InquiryTypeValueDTO> getFilteredInquiryTypes(InquiryType type);

    InquiryTypeDTO getRegisteredInquiryTypeItems();

    List<InquiryTypeItem> getInquiryTypeItems(Long markerId, InquiryTypeItem parentInquiryTypeItem);

    InquiryTypeItem findInquiryTypeItemById(Long inquiryTypeItemId);

    Inquiry create();

    void persist(Inquiry inquiry);

    /**
     * The count variant takes the same arguments, so a page and its total can both come from one
     * search condition.
     */
    List<Inquiry> getInquiries(InquiryType[] inquiryTypes, Customer customer, Paging paging);
    Integer getInquiriesCount(InquiryType[] inquiryTypes, Customer customer, Paging paging);

    void remove(Inquiry inquiry);

    /**
     * In InquiryServiceImpl a null detailSize falls back to 5, and lastDetailId is passed to the
     * DAO unchanged.
     */
    List<InquiryDetail> getInquiryDetails(Inquiry inquiry, Long lastDetailId, Integer detailSize);
    InquiryDetail findInquiryDetailById(Long inquiryDetailId);
    void removeInquiryDetail(InquiryDetail inquiryDetail);

    Inquiry closeInquiry(Inquiry inquiry, Double rateScore, String rateComment);
    Inquiry reopenInquiry(Inquiry inquiry);

    String generateTicketNumber();


    void confirmInquiryDetail(Inquiry inquiry, AuditUserType auditUserType);
}
