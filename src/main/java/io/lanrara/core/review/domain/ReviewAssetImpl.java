/*
 * Maps review assets onto T_REVIEW_ASSET, cached with non-strict read-write in the shared review
 * region. Two getters soften stored nulls: the name falls back to the URL, and a null hidden flag
 * reads as false. In the admin screens the name and URL are read-only, the review link is hidden
 * and the inherited priority is forced visible.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_ASSET")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = Review.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "ReviewAssetImpl_baseClass", populateToOneFields = PopulateToOneFieldsEnum.TRUE,
	additionalCustomCriteria = ReviewAsset.ADMIN_CRITERIA)
@AdminPresentationMergeOverrides({
		// Overrides the visibility of the inherited priority property to VISIBLE_ALL.
		@AdminPresentationMergeOverride(name = "priority", mergeEntries = {
				@AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
		})
})
public class ReviewAssetImpl implements ReviewAsset {

	private static final long serialVersionUID = 1L;

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "ReviewAssetId", columnName = "REVIEW_ASSET_ID")
	protected Long id;

	@Column(name = "REVIEW_ASSET_NAME")
	@AdminPresentation(friendlyName = "ReviewAssetImpl_Name", order = 100, prominent = true, readOnly = true)
	protected String name;

	@Column(name = "REVIEW_ASSET_URL")
	@IndexField
	@AdminPresentation(friendlyName = "ReviewAssetImpl_Url", order = 200, prominent = true, readOnly = true)
	protected String url;

	// The column accepts null; getHidden hides that null from callers.
	@Column(name = "IS_HIDDEN")
	@AdminPresentation(friendlyName = "ReviewAssetImpl_Hidden", order = 300, prominent = true)
	protected Boolean hidden;

	// Every asset needs a review. Persisting or merging an asset cascades to that review, so a new
	// review set here is saved along with it.
	@ManyToOne(targetEntity = ReviewImpl.class, optional=false, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
	@JoinColumn(name = "REVIEW_ID")
	@IndexField
	@AdminPresentation(excluded = true)
	protected Review review;


	@Override
	public String getName() {
		// A null, empty or whitespace-only name gives the URL instead: name " " with URL "a.jpg"
		// returns "a.jpg". If both are blank, the URL itself is returned, possibly null.
		return StringUtils.defaultIfBlank(name, url);
	}

	@Override
	public Boolean getHidden() {
		// Boxes the null-safe value, so this getter returns FALSE for a stored null.
		return BooleanUtils.toBoolean(hidden);
	}

	public Long getId() {
		return id;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public Review getReview() {
		return review;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void setReview(Review review) {
		this.review = review;
	}
}
