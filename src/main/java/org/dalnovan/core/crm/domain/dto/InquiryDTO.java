/*
 * Holds an inquiry's data for transfer: the customer, ticket and type identifiers, its detail
 * entries as InquiryDetailDTO objects, rating, finish flag, text, legacy reply fields and a string
 * attribute map. Instances start from the no-argument or four-argument constructor and are filled
 * by chained with* calls, each of which sets one field and returns this. Lombok supplies the
 * getters, except for the attributes map, whose getter is written out. An attached ErrorDTO marks
 * the result as failed through isError.
 */
package org.dalnovan.core.crm.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import org.dalnovan.profile.core.domain.Customer;

@Getter
@NoArgsConstructor
public class InquiryDTO implements Serializable {
    protected Long id;
    protected Customer customer;
    protected String ticketNumber;
    protected Long inquiryTypeId;
    protected String inquiryType;
    protected List<InquiryDetailDTO> inquiryDetails;
    protected Double rateScore;
    protected String rateComment;
    protected Boolean finished;
    protected LocalDateTime createdAt;
    protected String title;
    protected String content;
    protected String[] tags;
    protected Boolean legacyReplied;
    protected LocalDateTime legacyRepliedAt;
    protected String legacyReply;
    /**
     * Holds at most one value per key, and addImage and addOrderItem always store under fixed
     * keys, so a second image URL replaces the first.
     */
    protected Map<String, String> attributes = new HashMap<>();
    protected String emailAddress;
    protected String phoneNumber;

    protected ErrorDTO error;

    /**
     * True only when an ErrorDTO is attached and its status is above 203, so statuses 200 through
     * 203 read as success while 404 reads as failure.
     */
    public boolean isError() {
        return error != null && error.getStatus() > 203;
    }

    public InquiryDTO withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * Sets only the identifying fields; the others stay null and attributes stays an empty map
     * until the with* methods fill them.
     */
    public InquiryDTO(Long id, Customer customer, String ticketNumber, String inquiryType) {
        this.id = id;
        this.customer = customer;
        this.ticketNumber = ticketNumber;
        this.inquiryType = inquiryType;
    }

    public InquiryDTO withInquiryDetails(List<InquiryDetailDTO> inquiryDetails) {
        this.inquiryDetails = inquiryDetails;
        return this;
    }

    public InquiryDTO withRateScore(Double rateScore) {
        this.rateScore = rateScore;
        return this;
    }

    public InquiryDTO withRateComment(String rateComment) {
        this.rateComment = rateComment;
        return this;
    }

    public InquiryDTO withFinished(Boolean finished) {
        this.finished = finished;
        return this;
    }

    public InquiryDTO withTitle(String title) {
        this.title = title;
        return this;
    }

    public InquiryDTO withContent(String content) {
        this.content = content;
        return this;
    }

    public InquiryDTO withTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    public InquiryDTO withLegacyReplied(Boolean legacyReplied) {
        this.legacyReplied = legacyReplied;
        return this;
    }

    public InquiryDTO withLegacyRepliedAt(LocalDateTime legacyRepliedAt) {
        this.legacyRepliedAt = legacyRepliedAt;
        return this;
    }

    public InquiryDTO withLegacyReply(String legacyReply) {
        this.legacyReply = legacyReply;
        return this;
    }

    /**
     * Recreates the map if it has been set to null, so the put never meets a missing map; HashMap
     * also accepts a null key or value here.
     */
    public InquiryDTO addAttribute(String key, String value) {
        if(this.attributes == null) {
            this.attributes = new HashMap<>();
        }
        this.attributes.put(key, value);
        return this;
    }

    public InquiryDTO addImage(String url) {
        return addAttribute("IMAGE", url);
    }

    public InquiryDTO addOrderItem(String orderItems) {
        return addAttribute("ORDER_ITEM", orderItems);
    }

    /**
     * Don't return null value.
     * @return @NonNull attributes
     */
    public Map<String, String> getAttributes() {
        // Creating the map lazily here, as addAttribute also does, keeps both paths on one shared
        // map instance that callers may modify directly.
        if(this.attributes == null) {
            attributes = new HashMap<>();
        }
        return this.attributes;
    }

    public InquiryDTO withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public InquiryDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public InquiryDTO withInquiryTypeId(Long inquiryTypeId) {
        this.inquiryTypeId = inquiryTypeId;
        return this;
    }

    public InquiryDTO withCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }
}
