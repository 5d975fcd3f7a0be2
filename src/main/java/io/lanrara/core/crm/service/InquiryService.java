/*
 * Service contract for customer inquiries. It covers creating, saving and removing inquiries and
 * their details, paging through them by type and customer, closing them with a rating, and reading
 * the tree of inquiry types for the current site.
 */
package io.lanrara.core.crm.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.crm.domain.Inquiry;
import io.lanrara.core.crm.domain.InquiryDetail;
import io.lanrara.core.crm.domain.InquiryTypeItem;
import io.lanrara.core.crm.domain.dto.InquiryTypeDTO;
import io.lanrara.core.crm.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface InquiryService {
    Inquiry findInquiryById(Long inquiryId);

    Inquiry save(Inquiry inquiry);

    void saveDetail(InquiryDetail inquiryDetail);

    InquiryDetail createInquiryDetail();

    String getInquiryTypeItemDisplayName(InquiryTypeItem inquiryTypeItem);

    /**
     * 유형 목록
     */
    InquiryTypeDTO getRegisteredInquiryTypeItems();

    List<InquiryTypeItem> getInquiryTypeItems(Long markerId, InquiryTypeItem parentInquiryTypeItem);

    InquiryTypeItem findInquiryTypeItemById(Long inquiryTypeItemId);

    Inquiry create();

    void persist(Inquiry inquiry);

    List<Inquiry> getInquiries(InquiryType[] inquiryTypes, Customer customer, Paging paging);

    Integer getInquiriesCount(InquiryType[] inquiryTypes, Customer customer, Paging paging);

    void remove(Inquiry inquiry);

    /**
     * lastDetailId and size are passed to the data layer as given, except that the implementation
     * turns a null size into 5.
     */
    List<InquiryDetail> getInquiryDetails(Inquiry inquiry, Long lastDetailId, Integer size);

    InquiryDetail findInquiryDetailById(Long inquiryDetailId);

    void removeInquiryDetail(InquiryDetail inquiryDetail);

    /**
     * Marks the inquiry finished, stores the rating score and comment, and saves it.
     */
    Inquiry closeInquiry(Inquiry inquiry, Double rateScore, String rateComment);

    String generateTicketNumber();
}
