/*
 * Declares the contract for a customer inquiry: its owning customer, contact details, ticket
 * number, type and type item, rating, detail entries, and hidden and finished flags. Identity,
 * site, soft-delete and creation and update audit data come from the parent interfaces.
 */
package io.lanrara.core.crm.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.crm.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface Inquiry extends EssentialEntity, SiteAware, SoftDelete, AuditCreated, AuditUpdated
{

	String ADMIN_CRITERIA = "ADMIN_CRITERIA_Inquiry";
	/**
	 * InquiryImpl and InquiryDetailImpl both use this region for their second-level entity cache,
	 * so inquiries and their details share one cache region.
	 */
	String CACHE_REGION_NAME = "blCacheInquiries";

	Customer getCustomer();

	void setCustomer(Customer customer);

	Boolean getHidden();

	void setHidden(Boolean hidden);

	String getPassword();

	void setPassword(final String password);

	String getEmailAddress();

	void setEmailAddress(String emailAddress);

	String getPhoneNumber();

	void setPhoneNumber(String phoneNumber);

	String getTicketNumber();

	void setTicketNumber(String ticketNumber);

	InquiryType getInquiryType();

	void setInquiryType(InquiryType inquiryType);

	InquiryTypeItem getInquiryTypeItem();

	void setInquiryTypeItem(InquiryTypeItem inquiryTypeItem);

	Double getRateScore();

	void setRateScore(Double rateScore);

	String getRateComment();

	void setRateComment(String rateComment);

	List<InquiryDetail> getInquiryDetails();

	void setInquiryDetails(List<InquiryDetail> inquiryDetails);

	/**
	 * In InquiryImpl a null stored value is read as false here.
	 */
	Boolean isFinished();

	void setFinished(Boolean isFinished);

	/**
	 * Unlike getHidden, which returns the stored value and may be null, the implementation maps
	 * null to false.
	 */
	Boolean isHidden();

}
