/*
 * Carries one inquiry back to clients as a response. It holds the identifier, the customer
 * converted to a CustomerDTO, the ticket number, the type, an optional list of thread messages,
 * the rating, contact fields and timestamps, plus an ErrorDTO. Callers build it through one of the
 * constructors and then chain with-methods, each of which assigns one field and returns the same
 * instance. The two error constructors set only the error, and in one form the id, so every other
 * field stays null. isError looks only at the ErrorDTO, so whether an instance reports failure
 * depends solely on that object's status.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import org.dalnovan.profile.core.service.CustomerUtil;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public class InquiryDTO implements ResponseHolder {
    protected Long id;

    protected CustomerDTO customer;

    protected String ticketNumber;

    protected Long inquiryTypeItemId;

    protected InquiryType inquiryType;

    protected List<InquiryDetailDTO> inquiryDetails;

    protected Double rateScore;

    protected String rateComment;

    protected Boolean finished;

    protected Boolean hidden;

    /**
     * Jackson writes and reads createdAt as year-month-day, then hours, minutes and seconds
     * separated by colons, with no fractional seconds and no zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createdAt;

    protected InquiryTypeItemDTO inquiryTypeItem;

    protected String emailAddress;
    protected String phoneNumber;
    /**
     * Starts as a fresh ErrorDTO rather than null, so a DTO built by the data constructors already
     * carries an error object. Whether that object counts as a failure is decided by its status in
     * isError.
     */
    protected ErrorDTO error = new ErrorDTO();

    protected InquirySearchForm inquirySearchForm;

    @Override
    public boolean isError() {
        // A null error counts as no error. Any status up to 203 is success, so 200 and 201 pass,
        // while 204 or anything higher, such as 404, makes isError true.
        return error != null && error.getStatus() > 203;
    }

    /**
     * Replaces the error in place and returns this, so an already built DTO can be turned into a
     * failure response in one chained call.
     */
    public InquiryDTO withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public InquiryDTO(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Failure form that keeps the inquiry id so the client can tell which inquiry failed.
     * Customer, ticket number, type and all other data stay null.
     */
    public InquiryDTO(Long inquiryId, ErrorDTO errorDTO) {
        this.id = inquiryId;
        this.error = errorDTO;
    }

    /**
     * Converts the customer entity through CustomerUtil.transform. It resolves the type name with
     * EnumTypeUtil, passing InquiryType.COMMON as the default argument for that lookup.
     */
    public InquiryDTO(Long id, Customer customer, String ticketNumber, String inquiryType) {
        this.id = id;
        this.customer = CustomerUtil.transform(customer);
        this.ticketNumber = ticketNumber;
        this.inquiryType = EnumTypeUtil.getEnumType(InquiryType.class, inquiryType, InquiryType.COMMON);
    }

    /**
     * Takes an already resolved type, so no COMMON default is applied, and a null type stays null.
     */
    public InquiryDTO(Long id, Customer customer, String ticketNumber, InquiryType inquiryType) {
        this.id = id;
        this.customer = CustomerUtil.transform(customer);
        this.ticketNumber = ticketNumber;
        this.inquiryType = inquiryType;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getInquiryDetails.
     */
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

    public InquiryDTO withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public InquiryDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public InquiryDTO withCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public InquiryDTO withHidden(Boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public InquiryDTO withInquiryTypeItem(InquiryTypeItemDTO inquiryTypeItem) {
        this.inquiryTypeItem = inquiryTypeItem;
        this.inquiryTypeItemId = inquiryTypeItemId;
        return this;
    }

    public Long getId() {
        return this.id;
    }

    public CustomerDTO getCustomer() {
        return this.customer;
    }

    public String getTicketNumber() {
        return this.ticketNumber;
    }

    public Long getInquiryTypeItemId() {
        return this.inquiryTypeItemId;
    }

    public InquiryType getInquiryType() {
        return this.inquiryType;
    }

    public List<InquiryDetailDTO> getInquiryDetails() {
        return this.inquiryDetails;
    }

    public Double getRateScore() {
        return this.rateScore;
    }

    public String getRateComment() {
        return this.rateComment;
    }

    public Boolean getFinished() {
        return this.finished;
    }

    public Boolean getHidden() {
        return this.hidden;
    }

    public LocalDateTime getCreatedAt() {
        return this.createdAt;
    }

    public InquiryTypeItemDTO getInquiryTypeItem() {
        return this.inquiryTypeItem;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public InquirySearchForm getInquirySearchForm() {
        return this.inquirySearchForm;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setCustomer(final CustomerDTO customer) {
        this.customer = customer;
    }

    public void setTicketNumber(final String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setInquiryTypeItemId(final Long inquiryTypeItemId) {
        this.inquiryTypeItemId = inquiryTypeItemId;
    }

    public void setInquiryType(final InquiryType inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setInquiryDetails(final List<InquiryDetailDTO> inquiryDetails) {
        this.inquiryDetails = inquiryDetails;
    }

    public void setRateScore(final Double rateScore) {
        this.rateScore = rateScore;
    }

    public void setRateComment(final String rateComment) {
        this.rateComment = rateComment;
    }

    public void setFinished(final Boolean finished) {
        this.finished = finished;
    }

    public void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * The setter repeats the field's pattern, so incoming JSON is parsed with the same format used
     * for output.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setCreatedAt(final LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public void setInquiryTypeItem(final InquiryTypeItemDTO inquiryTypeItem) {
        this.inquiryTypeItem = inquiryTypeItem;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setInquirySearchForm(final InquirySearchForm inquirySearchForm) {
        this.inquirySearchForm = inquirySearchForm;
    }
}
