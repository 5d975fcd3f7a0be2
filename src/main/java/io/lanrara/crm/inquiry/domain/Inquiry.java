/*
 * Defines the inquiry entity contract: the owning customer, contact fields, classification by
 * InquiryType and InquiryTypeItem, a rating, hidden and finished flags, and the list of
 * InquiryDetail entries. It extends the shared EssentialEntity, SiteAware, SoftDelete and audit
 * templates.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface Inquiry extends EssentialEntity, SiteAware, SoftDelete, AuditCreated, AuditUpdated {
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_Inquiry";
    String CACHE_REGION_NAME = "blCacheInquiries";

    Customer getCustomer();

    void setCustomer(Customer customer);

    Boolean getHidden();

    void setHidden(Boolean hidden);

    String getPassword();

    void setPassword(String password);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    String getTicketNumber();

    void setTicketNumber(String ticketNumber);

    /**
     * InquiryDaoImpl filters on the persistent inquiryType attribute by comparing it with
     * InquiryType.getType(), not with the InquiryType itself.
     */
    InquiryType getInquiryType();

    void setInquiryType(InquiryType inquiryType);

    InquiryTypeItem getInquiryTypeItem();

    void setInquiryTypeItem(InquiryTypeItem inquiryTypeItem);

    Double getRateScore();

    void setRateScore(Double score);

    String getRateComment();

    void setRateComment(String rateComment);

    /**
     * Each InquiryDetail points back to its inquiry through InquiryDetailImpl.inquiry, joined on
     * column INQUIRY_ID.
     */
    List<InquiryDetail> getInquiryDetails();

    void setInquiryDetails(List<InquiryDetail> inquiryDetails);

    Boolean isFinished();

    void setFinished(Boolean finished);

    Boolean isHidden();
}
