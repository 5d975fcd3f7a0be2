/*
 * Defines the contract that inquiry handlers plug into: each operation takes an inquiry, form or
 * search form, decides whether the concrete type is one it supports, and answers with an
 * ExtensionResultStatusType. Operations that produce data write it into the supplied
 * ExtensionResultHolder rather than returning it, so the return value carries only the handled
 * status.
 */
package io.lanrara.crm.inquiry.service.extension;

import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;

import java.util.List;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface InquiryFormServiceExtensionHandler extends ExtensionHandler {
	ExtensionResultStatusType createInquiry(InquiryForm inquiryForm, InquiryTypeItem inquiryTypeItem, ExtensionResultHolder<Inquiry> resultHolder) throws InquiryException;

	ExtensionResultStatusType modifyInquiry(Inquiry inquiry, InquiryForm inquiryForm, InquiryTypeItem inquiryTypeItem) throws InquiryException;

	ExtensionResultStatusType removeInquiry(Long inquiryId) throws InquiryException;

	/**
	 * Handlers are enabled unless an implementation overrides this.
	 */
	default boolean isEnabled() {
		return true;
	}

	/**
	 * Unlike the other operations, this returns nothing and can reject a search form only by
	 * throwing InquiryException.
	 */
	void validate(InquirySearchForm inquirySearchForm) throws InquiryException;

	ExtensionResultStatusType getInquiry(Inquiry inquiry, InquirySearchForm inquirySearchForm, ExtensionResultHolder<InquiryDTO> resultHolder) throws InquiryException;

	ExtensionResultStatusType getInquiries(InquirySearchForm inquirySearchForm, ExtensionResultHolder<List<Inquiry>> resultHolder);

	ExtensionResultStatusType getInquiriesCount(InquirySearchForm inquirySearchForm, ExtensionResultHolder<Integer> resultHolder);

	ExtensionResultStatusType closeInquiry(InquiryRatingForm inquiryRatingForm);
}
