/*
 * Defines a customer inquiry entity that belongs to one customer and one inquiry type. It carries
 * contact details, a rating score and comment, legacy reply fields, a finished flag, a list of
 * details and string-keyed attributes. The remaining shape comes from the six extended templates.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.profile.core.domain.Customer;

public interface Inquiry extends EssentialEntity, SiteAware, SoftDelete, AuditCreated, AuditUpdated, Contents {

    /**
     * Key string for admin custom criteria, in the same form as InquiryDetail.ADMIN_CRITERIA,
     * which InquiryDetailImpl passes as additionalCustomCriteria.
     */
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_Inquiry";

    /**
     * InquiryDaoImpl filters on this customer reference for its per-customer count and listing.
     */
    Customer getCustomer();

    void setCustomer(Customer customer);

    String getTicketNumber();

    void setTicketNumber(String ticketNumber);


    InquiryType getInquiryType();

    void setInquiryType(InquiryType inquiryType);

    Double getRateScore();

    void setRateScore(Double score);


    String getRateComment();

    void setRateComment(String comment);

    /**
     * This returns a Boolean wrapper, so an implementation may return null; compare with
     * Boolean.TRUE instead of unboxing.
     */
    Boolean isLegacyReplied();

    void setLegacyReplied(Boolean legacyReplied);


    LocalDateTime getLegacyRepliedAt();

    void setLegacyRepliedAt(LocalDateTime legacyRepliedAt);

    String getLegacyReply();

    void setLegacyReply(String legacyReply);

    List<InquiryDetail> getInquiryDetails();

    void setInquiryDetails(List<InquiryDetail> inquiryDetails);

    Boolean isFinished();

    void setFinished(Boolean finished);

    Map<String, InquiryAttribute> getInquiryAttributes();

    void setInquiryAttributes(Map<String, InquiryAttribute> inquiryAttributes);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);
}
