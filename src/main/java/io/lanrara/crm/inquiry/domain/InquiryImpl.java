/*
 * Maps one customer inquiry to the T_INQUIRY table through JPA and sets out how the admin shows
 * it. Each inquiry must belong to a Customer and may point at an InquiryTypeItem category. Its
 * InquiryType is stored as a string code. It owns an ordered list of InquiryDetail rows that are
 * saved and deleted along with it. Joined inheritance lets subtypes such as OrderInquiryImpl keep
 * their extra columns in their own table while sharing this row. Most fields are marked read-only
 * for the admin; hidden is not.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.comparator.AuditCreatedComparator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.MaskingOption;
import org.dalnovan.common.presentation.client.MainActionType;
import io.lanrara.common.presentation.client.MaskingType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import javax.persistence.OrderBy;

/**
 * With joined inheritance, a subtype's columns live in their own table keyed by the same id, such
 * as T_INQUIRY_ORDER for OrderInquiryImpl, so loading a subtype joins both tables. Instances are
 * kept in a read-write second-level cache region.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY")

@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCacheInquiries")
@AdminPresentationClass(
        friendlyName = "InquiryImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        overrideMainActions = MainActionType.NONE,
        additionalCustomCriteria = "ADMIN_CRITERIA_Inquiry",
        excludeFromPolymorphism = true,
        overrideEntityFormActions = EntityFormActionType.NONE
)
@AdminPresentationMergeOverrides({
        // These overrides target properties not declared in this class: active is hidden from
        // every admin view, and created.createdAt goes on the general tab with tab order 100 and
        // field order 110.
        @AdminPresentationMergeOverride(name = "active", mergeEntries =
        @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "HIDDEN_ALL")),
        @AdminPresentationMergeOverride(name = "created.createdAt",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "tab", overrideValue = "Tab_General"),
                        @AdminPresentationMergeEntry(propertyType = "tabOrder", intOverrideValue = 100),
                        @AdminPresentationMergeEntry(propertyType = "order", intOverrideValue = 110),
                        @AdminPresentationMergeEntry(propertyType = "friendlyName", overrideValue = "InquiryImpl_CreatedAt")
                })
})
public class InquiryImpl implements Inquiry, AdminMainEntity {

    private static final long serialVersionUID = 1L;

    // The IdGenerator under the name Inquiry assigns this key, and the joined subclass tables
    // reuse the value as their own key.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Inquiry", columnName = "INQUIRY_ID")
    protected Long id;

    // Indexed and read-only in the admin; getMainEntityName also returns it as the inquiry's admin
    // display name.
    @Column(name = "TICKET_NUM")
    @IndexField
    @AdminPresentation(
            friendlyName = "InquiryImpl_TicketNumber",
            order = 100,
            prominent = true,
            readOnly = true,
            gridOrder = 100)
    protected String ticketNumber;

    // Because of optional = false and the non-null CUSTOMER_ID column, an inquiry cannot be
    // flushed without a customer. The admin lookup labels the customer by firstName.
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID", nullable = false)

    @IndexField
    @AdminPresentation(
            friendlyName = "InquiryImpl_Customer", order = 200, prominent = true, readOnly = true, gridOrder = 200)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
    protected Customer customer;

    @Column(name = "IS_HIDDEN")
    @AdminPresentation(
            friendlyName = "InquiryImpl_Hidden",
            order = 300,
            group = @AdminPresentationGroup(name = "Group_Advanced", order = 200)
    )
    protected Boolean hidden;

    @Column(name = "PASSWORD")
    @AdminPresentation(excluded = true)
    protected String password;

    // The column holds the string code. getInquiryType and setInquiryType convert between that
    // code and the InquiryType enum through EnumTypeUtil.
    @Column(name = "INQUIRY_TYPE")
    @AdminPresentation(
            friendlyName = "InquiryImpl_InquiryType",
            order = 310,
            readOnly = true,
            prominent = true,
            gridOrder = 310,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.crm.inquiry.service.type.InquiryType"
    )
    protected String inquiryType;

    // Optional link to a category, shown in the admin by its displayName. No cascade is declared,
    // so the InquiryTypeItem must already be persisted.
    @ManyToOne(targetEntity = InquiryTypeItemImpl.class)
    @JoinColumn(name = "INQ_TYPE_ITEM_ID")
    @AdminPresentation(friendlyName = "InquiryImpl_InquiryTypeItem",
            order = 320, prominent = true, gridOrder = 320, readOnly = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "displayName")
    protected InquiryTypeItem inquiryTypeItem;

    @Column(name = "EMAIL_ADDRESS")
    @AdminPresentation(
            friendlyName = "InquiryImpl_EmailAddress",
            fieldType = SupportedFieldType.EMAIL, order = 1000, readOnly = true,
            masking = @MaskingOption(type = MaskingType.EMAIL, padding = 2))
    protected String emailAddress;

    @Column(name = "PHONE_NUMBER")
    @AdminPresentation(
            friendlyName = "InquiryImpl_PhoneNumber",
            order = 1100, readOnly = true,
            masking = @MaskingOption(type = MaskingType.BEFORE_RIGHT, padding = 4))
    protected String phoneNumber;

    // Starts as false on new instances, but a loaded row with a null IS_FINISH still leaves null
    // here. Grid order 5000 puts it after every other grid column in this class (100 to 320).
    @Column(name = "IS_FINISH")
    @AdminPresentation(
            friendlyName = "InquiryImpl_Finished", order = 800, prominent = true, gridOrder = 5000, readOnly = true)
    protected Boolean finished = false;

    @Column(name = "RATE_SCORE")
    @AdminPresentation(
            friendlyName = "InquiryImpl_RateScore",
            order = 500,
            readOnly = true,
            tab = "InquiryImpl_Rate_Tab",
            tabOrder = 2000000 //show below 'Details' tab
    )
    protected Double rateScore;

    @Column(name = "RATE_COMMENT")
    @AdminPresentation(
            friendlyName = "InquiryImpl_RateComment",
            order = 600,
            readOnly = true,
            tab = "InquiryImpl_Rate_Tab",
            tabOrder = 2000000 //show below 'Details' tab
    )
    protected String rateComment;

    // This is the inverse side: InquiryDetailImpl.inquiry owns the foreign key, so each detail
    // needs its inquiry set for the link to be stored. CascadeType.ALL saves and deletes details
    // with the inquiry, and orphanRemoval deletes a detail dropped from the list. Details load in
    // ascending created.createdAt order, and BatchSize 20 fetches the detail lists of up to 20
    // inquiries in one query.
    @OneToMany(targetEntity = InquiryDetailImpl.class, mappedBy = "inquiry", orphanRemoval = true,
            cascade = {CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
    @BatchSize(size = 20)
    @OrderBy("created.createdAt")
    @AdminPresentationCollection(
            friendlyName = "InquiryImpl_InquiryDetails",
            order = 700,
            tab = "InquiryImpl_Details_Tab",
            tabOrder = 1000000
    )
    protected List<InquiryDetail> inquiryDetails = new ArrayList<>();

    @Override
    public Boolean isFinished() {
        // BooleanUtils.toBoolean turns null into false, so a null IS_FINISH reads as not finished
        // here, while getFinished returns the raw value.
        return BooleanUtils.toBoolean(finished);
    }

    @Override
    public Boolean isHidden() {
        // As with isFinished, a null hidden reads as false; getHidden returns the stored value,
        // which may be null.
        return BooleanUtils.toBoolean(hidden);
    }

    @Override
    public InquiryType getInquiryType() {
        // Converts the stored code through EnumTypeUtil without passing a default type, unlike
        // InquiryTypeItemImpl, which passes InquiryType.COMMON.
        return EnumTypeUtil.getEnumType(InquiryType.class, inquiryType);
    }

    @Override
    public void setInquiryType(InquiryType inquiryType) {
        // Stores the enum's string code, the same form getInquiryType reads back.
        this.inquiryType = EnumTypeUtil.getType(inquiryType);
    }

    @Override
    public String getMainEntityName() {
        // The admin identifies an inquiry by ticketNumber, so an inquiry without one has a null
        // display name.
        return getTicketNumber();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getTicketNumber() {
        return ticketNumber;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public Boolean getHidden() {
        return hidden;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public InquiryTypeItem getInquiryTypeItem() {
        return inquiryTypeItem;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    // Returns the raw field, so unlike isFinished it can be null.
    public Boolean getFinished() {
        return finished;
    }

    @Override
    public Double getRateScore() {
        return rateScore;
    }

    @Override
    public String getRateComment() {
        return rateComment;
    }

    @Override
    public List<InquiryDetail> getInquiryDetails() {
        return inquiryDetails;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setTicketNumber(final String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setPassword(final String password) {
        this.password = password;
    }

    @Override
    public void setInquiryTypeItem(final InquiryTypeItem inquiryTypeItem) {
        this.inquiryTypeItem = inquiryTypeItem;
    }

    @Override
    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void setFinished(final Boolean finished) {
        this.finished = finished;
    }

    @Override
    public void setRateScore(final Double rateScore) {
        this.rateScore = rateScore;
    }

    @Override
    public void setRateComment(final String rateComment) {
        this.rateComment = rateComment;
    }

    @Override
    public void setInquiryDetails(final List<InquiryDetail> inquiryDetails) {
        // Replaces the list reference as a whole. Details in the new list still need their inquiry
        // set, because the detail side owns the join column.
        this.inquiryDetails = inquiryDetails;
    }

}
