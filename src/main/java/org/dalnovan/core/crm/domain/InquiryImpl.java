/*
 * Persists a customer inquiry ticket as a JPA entity in T_INQUIRY, using joined inheritance and a
 * read-write second-level cache. Each inquiry links to one customer and one inquiry type, both
 * declared non-optional. It owns its detail records and its named attributes, and these cascade
 * with it. The finished flag, the rating and the legacy reply are plain columns filled through
 * setters. isFinished and isLegacyReplied read the Boolean flags null-safely. Class and field
 * annotations shape the admin screen: most fields are read-only or excluded, main actions are
 * suppressed and only save is offered.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.comparator.AuditCreatedComparator;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.MainActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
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
 * Broadleaf 이커머스의 티켓 포맷으로 최초 사용자가 고객문의를 남길 때 부터 처리하는 과정을 기록한다.
 * 텍스트, 첨부파일 등 내용을 저장하는데 이 때 발생하는 각각의 레코드는 {@link InquiryDetail}로 정의되고,
 * 고객이 해당 문의에 대한 평가를 남기는 경우 {@link #rateScore} 및 {@link #rateComment} 컬럼 내용이
 * 셋팅된다.
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
@AdminPresentationClass(
        friendlyName = "InquiryImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        overrideMainActions = MainActionType.NONE,
        additionalCustomCriteria = "ADMIN_CRITERIA_Inquiry",
        overrideEntityFormActions = EntityFormActionType.SAVE
)
@AdminPresentationMergeOverrides({
        // Adjusts admin metadata for properties that this class body does not declare. active is
        // hidden everywhere. title, content and tags become read-only, and the tags tooltip is
        // blanked. created.createdAt moves to the Tab_General tab with tab order 100 and field
        // order 110, under its own label.
        @AdminPresentationMergeOverride(
                name = "active",
                mergeEntries = @AdminPresentationMergeEntry(
                        propertyType = "visibility",
                        overrideValue = "HIDDEN_ALL"
                )
        ),
        @AdminPresentationMergeOverride(
                name = "title",
                mergeEntries = @AdminPresentationMergeEntry(
                        propertyType = "readOnly",
                        booleanOverrideValue = true
                )
        ),
        @AdminPresentationMergeOverride(
                name = "content",
                mergeEntries = @AdminPresentationMergeEntry(
                        propertyType = "readOnly",
                        booleanOverrideValue = true
                )
        ),
        @AdminPresentationMergeOverride(
                name = "tags",
                mergeEntries = {
                        @AdminPresentationMergeEntry(
                                propertyType = "readOnly",
                                booleanOverrideValue = true
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "tooltip",
                                overrideValue = ""
                        )
                }
        ),
        @AdminPresentationMergeOverride(
                name = "created.createdAt",
                mergeEntries = {
                        @AdminPresentationMergeEntry(
                                propertyType = "tab",
                                overrideValue = "Tab_General"
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "tabOrder",
                                intOverrideValue = 100
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "order",
                                intOverrideValue = 110
                        ),
                        @AdminPresentationMergeEntry(
                                propertyType = "friendlyName",
                                overrideValue = "InquiryImpl_CreatedAt"
                        )
                }
        )
})
public class InquiryImpl implements Inquiry {

    private static final long serialVersionUID = 1L;

    // Primary key; the IdGenerator annotation gives it the generator name Inquiry and the column
    // name INQUIRY_ID.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Inquiry", columnName = "INQUIRY_ID")
    protected Long id;

    //  1. Inquiry Main Information
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID", nullable = false)
    @IndexField
    @AdminPresentation(
            friendlyName = "InquiryImpl_Customer", order = 100,
            prominent = true,
            readOnly = true,
            gridOrder = 2000
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
    protected Customer customer;


    // Read-only and excluded from the admin form, but listed in the grid at gridOrder 1000.
    // Nothing in this class fills it, so it stays null until setTicketNumber is called.
    @Column(name = "TICKET_NUM")
    @AdminPresentation(friendlyName = "InquiryImpl_TicketNumber", order = 200,
            prominent = true,
            readOnly = true,
            gridOrder = 1000, excluded = true
    )
    protected String ticketNumber;

    // Association declared with optional = false, so each inquiry is expected to have a type. The
    // admin lookup labels it by displayName. Its gridOrder of 300 puts it before the ticket number
    // (1000) and the customer (2000).
    @ManyToOne(targetEntity = InquiryTypeImpl.class, optional = false)
    @JoinColumn(name = "INQ_TYPE_ID")
    @AdminPresentation(
            friendlyName = "InquiryImpl_InquiryType", order = 300,
            prominent = true,
            gridOrder = 300,
            readOnly = true
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "displayName")
    protected InquiryType inquiryType;

    // Starts false on a new instance, so an inquiry is open until it is marked finished.
    // setFinished(null) can still store null, and isFinished reads that as false.
    @Column(name = "IS_FINISH")
    @AdminPresentation(
            friendlyName = "InquiryImpl_Finished", order = 800,
            prominent = true,
            gridOrder = 5000,
            readOnly = true, excluded = true
    )
    protected Boolean finished = false;

    // Stays null until a rating is stored. It shares a separate rating tab with rateComment;
    // tabOrder 2000000 sorts that tab after any tab with a smaller order.
    @Column(name = "RATE_SCORE")
    @AdminPresentation(
            friendlyName = "InquiryImpl_RateScore", order = 500,
            prominent = true,
            readOnly = true,
            tab = "InquiryImpl_Rate_Tab", tabOrder = 2000000,
            excluded = true
    )
    protected Double rateScore;

    // Rating text paired with rateScore on the same tab. Both are read-only and excluded, so the
    // admin form never edits them.
    @Column(name = "RATE_COMMENT")
    @AdminPresentation(
            friendlyName = "InquiryImpl_RateComment", order = 600,
            prominent = true,
            readOnly = true,
            tab = "InquiryImpl_Rate_Tab", tabOrder = 2000000,
            excluded = true
    )
    protected String rateComment;

    // 2. Contact Information
    @Column(name = "EMAIL_ADDRESS")
    @AdminPresentation(
            friendlyName = "InquiryImpl_EmailAddress",
            fieldType = SupportedFieldType.EMAIL, order = 1000,
            readOnly = true
    )
    protected String emailAddress;

    // Read-only contact number kept with the inquiry. Its order 1100 places it after the email
    // address (order 1000).
    @Column(name = "PHONE_NUMBER")
    @AdminPresentation(
            friendlyName = "InquiryImpl_PhoneNumber",
            order = 1100,
            readOnly = true
    )
    protected String phoneNumber;

    //  5. Legacy Answer
    @Column(name = "LEGACY_REPLIED")
    @AdminPresentation(
            visibility = VisibilityEnum.HIDDEN_ALL
    )
    protected Boolean legacyReplied;

    // Read-only time of the legacy reply. The legacyReplied flag itself is hidden everywhere, so
    // the admin form shows only this time and the reply text.
    @Column(name = "LEGACY_REPLIED_AT")
    @AdminPresentation(
            friendlyName = "InquiryImpl_LegacyRepliedAt",
            order = 4100,
            prominent = true,
            readOnly = true
    )
    protected LocalDateTime legacyRepliedAt;

    // Long HTML text column, marked required in the admin form through requiredOverride. It is the
    // only legacy-reply field that is not read-only. Its order 4000 places it before
    // legacyRepliedAt (4100).
    @Column(name = "LEGACY_REPLY")
    @Text
    @AdminPresentation(
            friendlyName = "InquiryImpl_LegacyReply",
            order = 4000,
            largeEntry = true,
            fieldType = SupportedFieldType.HTML_BASIC,
            requiredOverride = RequiredOverride.REQUIRED
    )
    protected String legacyReply;

    //   3. Inquiry Content(s)
    @OneToMany(targetEntity = InquiryDetailImpl.class, mappedBy = "inquiry", orphanRemoval = true, cascade = CascadeType.ALL)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
    @BatchSize(size = 20)
    @OrderBy("created.createdAt")
    protected List<InquiryDetail> inquiryDetails = new ArrayList<>();


    // 	4. Inquiry Attributes
    @OneToMany(mappedBy = "inquiry", targetEntity = InquiryAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
    @MapKey(name = "name")
    @BatchSize(size = 50)
    @AdminPresentationMap(
            friendlyName = "InquiryImpl_InquiryAttributes", order = 800,
            keyPropertyFriendlyName = "InquiryImpl_InquiryAttributes_key",
            deleteEntityUponRemove = true,
            forceFreeFormKeys = true
    )
    protected Map<String, InquiryAttribute> inquiryAttributes = new HashMap<>();

    // No-argument constructor that JPA needs to create the entity when loading rows; the field
    // initialisers give it empty detail and attribute collections.
    public InquiryImpl() {

    }

    // BooleanUtils.toBoolean maps null to false, so a null column reads as not finished. Use
    // getFinished for the raw value.
    @Override
    public Boolean isFinished() {
        return BooleanUtils.toBoolean(finished);
    }

    // Null-safe read of legacyReplied: both null and false give false.
    @Override
    public Boolean isLegacyReplied() {
        return BooleanUtils.toBoolean(legacyReplied);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public String getTicketNumber() {
        return ticketNumber;
    }

    @Override
    public InquiryType getInquiryType() {
        return inquiryType;
    }

    // Raw getter that can return null, unlike isFinished.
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
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    // Raw getter that can return null, unlike isLegacyReplied.
    public Boolean getLegacyReplied() {
        return legacyReplied;
    }

    @Override
    public LocalDateTime getLegacyRepliedAt() {
        return legacyRepliedAt;
    }

    @Override
    public String getLegacyReply() {
        return legacyReply;
    }

    // Returns the live list, oldest first, because it loads ordered by created.createdAt. The
    // detail side owns the link (mappedBy inquiry), so a detail added here must also point back to
    // this inquiry, or its foreign key is not written. A detail removed from this list is deleted
    // by orphanRemoval.
    @Override
    public List<InquiryDetail> getInquiryDetails() {
        return inquiryDetails;
    }

    // Returns the live map, keyed by each attribute's name property through MapKey, so the key
    // used in put should equal that attribute's name. Entries cascade with the inquiry, and
    // entries removed from the map are deleted.
    @Override
    public Map<String, InquiryAttribute> getInquiryAttributes() {
        return inquiryAttributes;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setTicketNumber(final String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    @Override
    public void setInquiryType(final InquiryType inquiryType) {
        this.inquiryType = inquiryType;
    }

    // Accepts null and stores it unchanged; isFinished then reports false.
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
    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    // Accepts null and stores it unchanged; isLegacyReplied then reports false.
    @Override
    public void setLegacyReplied(final Boolean legacyReplied) {
        this.legacyReplied = legacyReplied;
    }

    @Override
    public void setLegacyRepliedAt(final LocalDateTime legacyRepliedAt) {
        this.legacyRepliedAt = legacyRepliedAt;
    }

    @Override
    public void setLegacyReply(final String legacyReply) {
        this.legacyReply = legacyReply;
    }

    // Replaces the whole list reference. Each element still needs its own inquiry reference,
    // because that side writes the foreign key.
    @Override
    public void setInquiryDetails(final List<InquiryDetail> inquiryDetails) {
        this.inquiryDetails = inquiryDetails;
    }

    // Replaces the whole map. Each key should match its attribute's name, so the map is rebuilt
    // the same way when reloaded through MapKey.
    @Override
    public void setInquiryAttributes(final Map<String, InquiryAttribute> inquiryAttributes) {
        this.inquiryAttributes = inquiryAttributes;
    }

}
