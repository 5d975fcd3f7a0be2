/*
 * Maps an inquiry detail to its own table, cached read-write in region blCustomerElements. It has
 * a required inquiry, an optional parent detail, a confirmed flag that reads as false when unset,
 * and an asset list whose persist, merge and remove cascade from the detail.
 */
package org.dalnovan.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;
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

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * <p>고객문의 상세 정보 구현체</p>
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_DETAIL")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
@AdminPresentationClass(friendlyName = "InquiryDetailImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, additionalCustomCriteria = InquiryDetail.ADMIN_CRITERIA)
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)),
        @AdminPresentationMergeOverride(name = "inquiryDetailReplies", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false)),
})
public class InquiryDetailImpl implements InquiryDetail {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryDetail", columnName = "DETAIL_ID")
    protected Long id;

    // Required. Cascade REFRESH reloads the owning inquiry when this detail is refreshed, while
    // persist and remove do not cascade to it.
    @ManyToOne(targetEntity = InquiryImpl.class, cascade = CascadeType.REFRESH, optional = false)
    @JoinColumn(name = "INQUIRY_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Inquiry inquiry;

    // Optional self-reference, so the column may be null for a top-level detail. It is hidden from
    // the admin, and lookups display the parent's title property.
    @ManyToOne(targetEntity = InquiryDetailImpl.class)
    @JoinColumn(name = "PARENT_DETAIL_ID")
    @AdminPresentation(excluded = true, visibility = VisibilityEnum.HIDDEN_ALL)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "title")
    protected InquiryDetail parentInquiryDetail;

    @Column(name = "IS_CONFIRMED")
    @AdminPresentation(friendlyName = "InquiryDetailImpl_IsConfirmed", order = 30000,
            gridOrder = 300000, prominent = true, defaultValue = "false")
    protected Boolean confirmed = false;

    // setConfirmed does not touch this field, so callers set the flag and this time separately.
    @Column(name = "CONFIRMED_AT")
    @AdminPresentation(friendlyName = "InquiryDetailImpl_ConfirmedAt", order = 40000,
            gridOrder = 400000, prominent = true)
    protected LocalDateTime confirmedAt;

    // Inverse side of InquiryAssetImpl.inquiryDetail: cascade ALL persists, merges and removes
    // assets with the detail, but each asset's inquiryDetail must be set for its foreign key to be
    // written. Batch size 10 loads the asset lists of up to 10 details in one query, and the
    // collection is cached in the same region as the entity.
    @OneToMany(mappedBy = "inquiryDetail", targetEntity = InquiryAssetImpl.class, cascade = CascadeType.ALL)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
    @BatchSize(size = 10)
    @AdminPresentationCollection(friendlyName = "InquiryDetailImpl_InquiryAssets", order = 100000, readOnly = true)
    protected List<InquiryAsset> inquiryAssets = new ArrayList<>();


    @Override
    public Boolean isConfirmed() {
        // Maps a null column, or a null passed to setConfirmed, to false so callers never unbox
        // null: confirmed null gives false, and TRUE gives true.
        return confirmed == null ? false : confirmed;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Inquiry getInquiry() {
        return this.inquiry;
    }

    @Override
    public InquiryDetail getParentInquiryDetail() {
        return this.parentInquiryDetail;
    }


    @Override
    public LocalDateTime getConfirmedAt() {
        return this.confirmedAt;
    }

    @Override
    public List<InquiryAsset> getInquiryAssets() {
        return this.inquiryAssets;
    }


    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setInquiry(final Inquiry inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public void setParentInquiryDetail(final InquiryDetail detail) {
        this.parentInquiryDetail = detail;
    }


    @Override
    public void setConfirmed(final Boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void setConfirmedAt(final LocalDateTime confirmedAt) {
        this.confirmedAt = confirmedAt;
    }

    @Override
    public void setInquiryAssets(final List<InquiryAsset> inquiryAssets) {
        // Stores the given list itself, so later changes to the caller's list show here, and
        // passing null undoes the empty-list default.
        this.inquiryAssets = inquiryAssets;
    }
}
