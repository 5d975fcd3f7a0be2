/*
 * Form-driven contract for inquiries: listing and lookup by search form, creating and modifying an
 * inquiry, adding, confirming and removing details, closing with a rating, and removal.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;

public interface InquiryFormService {

    void removeInquiryDetail(Long inquiryDetailId, InquirySearchForm searchForm) throws InquiryException;

    InquiryListDTO getList(InquirySearchForm searchCriteria);

    /**
     * Unlike the search-form overload below, this entity-based lookup declares InquiryException.
     */
    InquiryDTO getInquiryDTO(Inquiry inquiry) throws InquiryException;

    InquiryDTO getInquiryDTO(InquirySearchForm searchForm);

    InquiryDTO createInquiry(InquiryForm inquiryForm) throws InquiryException;

    InquiryDetailDTO addInquiryDetail(InquiryForm inquiryForm) throws InquiryException;

    InquiryDTO modifyInquiry(InquiryForm inquiryForm) throws InquiryException;

    /**
     * Closing takes a rating form rather than an id, so the rating travels with the close request.
     */
    void closeInquiry(InquiryRatingForm inquiryRatingDTO) throws InquiryException;

    /**
     * Declares no checked exception, unlike the other mutating operations.
     */
    void confirmInquiryDetail(Long inquiryId, Long customerId, AuditUserType inquiryParticipantType);

    InquiryDTO removeInquiry(InquirySearchForm searchForm) throws InquiryException;
}
