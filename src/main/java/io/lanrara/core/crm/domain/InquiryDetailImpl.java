/*
 * Maps the inquiry detail contract onto the T_INQUIRY_DETAIL table and configures how the admin
 * screens show it. Every property is read-only in the admin form except the one named
 * inquiryDetailReplies. The confirmation state is not a column of its own: it is read from whether
 * a confirmation time is set. The link to the parent inquiry is the owning side of the
 * relationship that InquiryImpl maps as its detail list.
 */
package io.lanrara.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance means any subclass entity keeps its extra columns in its own table, joined on
 * the id. The READ_WRITE cache uses the inquiry region, so details are cached alongside inquiries.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_DETAIL")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Inquiry.CACHE_REGION_NAME)
@AdminPresentationMergeOverrides(
		{
				// The empty name applies the read-only override to every property of the class.
				// The second entry then switches inquiryDetailReplies back to editable, so the two
				// entries together leave only that property editable.
				@AdminPresentationMergeOverride(name = "", mergeEntries = { @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true) }),
				@AdminPresentationMergeOverride(name = "inquiryDetailReplies", mergeEntries = { @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false) })
		})
@AdminPresentationClass(friendlyName = "InquiryDetailImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, additionalCustomCriteria = InquiryDetail.ADMIN_CRITERIA)
public class InquiryDetailImpl implements InquiryDetail
{

	private static final long serialVersionUID = 1L;

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "InquiryDetail", columnName = "DETAIL_ID")
	protected Long id;

	// This side owns the INQUIRY_ID foreign key, so a detail added to an inquiry's list is linked
	// only if this field is also set. The relationship is required. Only REFRESH cascades, so
	// saving a detail never saves its inquiry. The field is hidden from the admin form.
	@ManyToOne(targetEntity = InquiryImpl.class, cascade = CascadeType.REFRESH, optional = false)
	@JoinColumn(name = "INQUIRY_ID")
	@IndexField
	@AdminPresentation(excluded = true)
	protected Inquiry inquiry;

	@Column(name = "CONTENT")
	@Text
	@AdminPresentation(friendlyName = "ContentsImpl_Contents", largeEntry = true, fieldType = SupportedFieldType.HTML_BASIC, order = 2000)
	protected String content;

	// Null means the detail is unconfirmed. Setting any time marks it confirmed.
	@Column(name = "CONFIRMED_AT")
	@AdminPresentation(friendlyName = "InquiryDetailImpl_ConfirmedAt", prominent = true, order = 40000, gridOrder = 400000)
	protected LocalDateTime confirmedAt;

	@Override
	public Boolean isConfirmed()
	{
		// Returns true exactly when confirmedAt is non-null. For example, setConfirmedAt(null)
		// turns this back to false.
		return confirmedAt != null;
	}

	@Override
	public Long getId()
	{
		return id;
	}

	@Override
	public Inquiry getInquiry()
	{
		return inquiry;
	}

	@Override
	public String getContent()
	{
		return content;
	}

	@Override
	public LocalDateTime getConfirmedAt()
	{
		return confirmedAt;
	}

	// Not part of the InquiryDetail contract; the id otherwise comes from the IdGenerator
	// configuration.
	public void setId(final Long id)
	{
		this.id = id;
	}

	@Override
	public void setInquiry(final Inquiry inquiry)
	{
		this.inquiry = inquiry;
	}

	@Override
	public void setContent(final String content)
	{
		this.content = content;
	}

	@Override
	public void setConfirmedAt(final LocalDateTime confirmedAt)
	{
		this.confirmedAt = confirmedAt;
	}
}
