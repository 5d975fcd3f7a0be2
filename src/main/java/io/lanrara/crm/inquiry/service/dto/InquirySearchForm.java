/*
 * Describes a query over inquiries. It covers which inquiry types to include, whose inquiries to
 * return, a single inquiry id, paging, and how many thread messages to return after a given
 * message id. The constructors differ in what they normalize. The string-array constructor turns
 * type names into InquiryType values and supplies a default Paging, while the array constructors
 * store their arguments as given. createdByAdmin builds a form for one inquiry with details
 * switched on and no cap on their count. With-methods set one field and return the same form, and
 * the customer never comes from JSON.
 */
package io.lanrara.crm.inquiry.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchCondition;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.profile.core.domain.Customer;

public class InquirySearchForm implements Serializable {

    /**
     * Through the string constructor this is either null or a non-empty array: an empty array is
     * never stored there.
     */
    protected InquiryType[] inquiryTypes;

    @Schema(hidden = true)
    @JsonIgnore
    protected Customer customer;

    protected Long inquiryId;

    protected Paging paging;

    protected Integer detailSize;

    protected Long lastDetailId;

    protected String password;

    protected Boolean includeDetails;

    /**
     * Integer.MAX_VALUE as the detail size removes any practical cap on the number of messages,
     * and details are switched on. Customer, paging and types stay null in this form.
     */
    public static InquirySearchForm createdByAdmin(Long inquiryId) {
        InquirySearchForm form = new InquirySearchForm(inquiryId);
        form.setDetailSize(Integer.MAX_VALUE);
        form.setIncludeDetails(true);
        return form;
    }

    /**
     * Private, so single-id forms are made only through createdByAdmin.
     */
    private InquirySearchForm(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public InquirySearchForm(String[] inquiryType, Customer customer, Paging paging) {

        // A missing paging is replaced by a new Paging holding an empty SearchCondition, so a form
        // from this constructor starts with non-null paging.
        if (paging == null)
            paging = new Paging().withSearchCondition(new SearchCondition());

        this.setInquiryTypes(inquiryType);
        this.customer = customer;
        this.paging = paging;
    }

    private void setInquiryTypes(String[] inquiryType) {
        // Null or empty input leaves inquiryTypes untouched, so it stays null.
        if (ArrayUtils.isNotEmpty(inquiryType)) {
            // Each name is resolved with EnumTypeUtil, and names for which it returns null are
            // dropped. For example, two names of which only one resolves give a one-element array.
            List<InquiryType> list = Collections.unmodifiableList(Arrays.stream(inquiryType)
                    .map(type -> EnumTypeUtil.getEnumType(InquiryType.class, type))
                    .filter(Objects::nonNull).collect(Collectors.toList()));

            // If no name resolved, the field stays null instead of becoming an empty array.
            if (CollectionUtils.isNotEmpty(list)) {
                InquiryType[] inquiryTypes = list.toArray(new InquiryType[0]);
                this.inquiryTypes = inquiryTypes;
            }
        }
    }

    /**
     * Stores its arguments as given, so unlike the string form a null paging stays null.
     */
    public InquirySearchForm(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        this.inquiryTypes = inquiryTypes;
        this.customer = customer;
        this.paging = paging;
    }

    public InquirySearchForm(InquiryType[] inquiryTypes, Customer customer, Long inquiryId, Paging paging) {
        this.inquiryTypes = inquiryTypes;
        this.customer = customer;
        this.inquiryId = inquiryId;
        this.paging = paging;
    }

    public InquirySearchForm withDetailSize(Integer detailSize) {
        this.detailSize = detailSize;
        return this;
    }

    public Boolean getIncludeDetails() {
        // BooleanUtils.toBoolean maps both null and false to false, so this getter returns false
        // when the flag was never set and never returns null.
        return BooleanUtils.toBoolean(includeDetails);
    }

    public InquirySearchForm withIncludeDetails(Boolean includeDetails) {
        this.includeDetails = includeDetails;
        return this;
    }

    public InquirySearchForm withLastDetailId(Long lastDetailId) {
        this.lastDetailId = lastDetailId;
        return this;
    }

    public InquirySearchForm withPassword(String password) {
        this.password = password;
        return this;
    }

    public InquirySearchForm withCustomer(Customer customer) {
        this.customer = customer;
        return this;
    }

    public InquiryType[] getInquiryTypes() {
        return this.inquiryTypes;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public Long getInquiryId() {
        return this.inquiryId;
    }

    public Paging getPaging() {
        return this.paging;
    }

    public Integer getDetailSize() {
        return this.detailSize;
    }

    public Long getLastDetailId() {
        return this.lastDetailId;
    }

    public String getPassword() {
        return this.password;
    }

    @JsonIgnore
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    public void setInquiryId(final Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setPaging(final Paging paging) {
        this.paging = paging;
    }

    public void setDetailSize(final Integer detailSize) {
        this.detailSize = detailSize;
    }

    public void setLastDetailId(final Long lastDetailId) {
        this.lastDetailId = lastDetailId;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setIncludeDetails(final Boolean includeDetails) {
        this.includeDetails = includeDetails;
    }
}
