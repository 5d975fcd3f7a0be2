/*
 * Maps InquiryDetail to table T_INQUIRY_DETAIL as a JPA entity with joined inheritance, so
 * subclasses add their own tables. It uses the read-write second-level cache region
 * blCacheInquiries. Each row belongs to exactly one inquiry through INQUIRY_ID. Its confirmation
 * state lives only in confirmedAt, which isConfirmed tests and which the named bulk update
 * RCM_INQUIRY_DETAIL_CONFIRM fills for InquiryDaoImpl.confirmInquiryDetail.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The named update touches only rows whose confirmedAt is still null, so a first confirmation time
 * is never overwritten. It skips rows whose created.createdByUserType equals the given type. Rows
 * where that value is null also fail the SQL <> test and stay unconfirmed.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_DETAIL")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCacheInquiries")
@AdminPresentationMergeOverrides(
        {
                @AdminPresentationMergeOverride(
                        name = "",
                        mergeEntries =
                                @AdminPresentationMergeEntry(
                                        propertyType = "readOnly",
                                        booleanOverrideValue = true
                                )
                ),
                @AdminPresentationMergeOverride(
                        name = "inquiryDetailReplies",
                        mergeEntries =
                                @AdminPresentationMergeEntry(
                                        propertyType = "readOnly",
                                        booleanOverrideValue = false
                                )
                )
        }
)
@AdminPresentationClass(
        friendlyName = "InquiryDetailImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        additionalCustomCriteria = {InquiryDetail.ADMIN_CRITERIA}
)
@NamedQueries(@NamedQuery(
        name = "RCM_INQUIRY_DETAIL_CONFIRM",
        query = "UPDATE io.lanrara.crm.inquiry.domain.InquiryDetail detail SET detail.confirmedAt = :COMFIRMED_AT WHERE detail.inquiry.id = :INQUIRY_ID and detail.confirmedAt is null and detail.created.createdByUserType <> :AUDIT_USER_TYPE"
))
public class InquiryDetailImpl implements InquiryDetail {

    private static final long serialVersionUID = 1L;

    // Primary key, and also the sort and cursor key in InquiryDaoImpl.getInquiryDetails, where a
    // lower id comes later in newest-first order.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryDetail", columnName = "DETAIL_ID")
    protected Long id;

    // Required many-to-one to InquiryImpl with only REFRESH cascading. Persisting, merging or
    // removing a detail never does the same to its inquiry, so the inquiry must already exist.
    @ManyToOne(targetEntity = InquiryImpl.class, cascade = CascadeType.REFRESH, optional = false)
    @JoinColumn(name = "INQUIRY_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Inquiry inquiry;

    // Null means unconfirmed. RCM_INQUIRY_DETAIL_CONFIRM sets it in bulk, and setConfirmedAt can
    // set or clear it for a single detail.
    @Column(name = "CONFIRMED_AT")
    @AdminPresentation(friendlyName = "InquiryDetailImpl_ConfirmedAt", order = 40000, gridOrder = 400000, prominent = true)
    protected LocalDateTime confirmedAt;

    // Computed on each call from confirmedAt, with no stored flag to keep in sync.
    @Override
    public Boolean isConfirmed() {
        return confirmedAt != null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Inquiry getInquiry() {
        return inquiry;
    }

    @Override
    public LocalDateTime getConfirmedAt() {
        return confirmedAt;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setInquiry(final Inquiry inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public void setConfirmedAt(final LocalDateTime confirmedAt) {
        this.confirmedAt = confirmedAt;
    }
}
