/*
 * Persists one answer as a row in T_REVIEW_FIELD_VALUE that references both the review it belongs
 * to and the field it answers. The admin disables the main and entity-form actions and applies a
 * readOnly merge override. Only the rate score appears in the grid, and the subjective text is
 * hidden.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import org.dalnovan.common.presentation.client.MainActionType;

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
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FIELD_VALUE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(name = "",
                mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)))
@AdminPresentationClass(friendlyName = "ReviewFieldValueImpl_baseClass", overrideMainActions = MainActionType.NONE, overrideEntityFormActions = EntityFormActionType.NONE)
public class ReviewFieldValueImpl implements ReviewFieldValue {

    @Id
    @IdGenerator(value = "ReviewFieldValueId", columnName = "FIELD_VALUE_ID")
    protected Long id;

    // Both references are mandatory and cascade only refresh, so saving or deleting an answer
    // never writes to the review or the field. Deleting a field instead cascades down to its
    // answers through ReviewFieldImpl's values list.
    @ManyToOne(optional = false, targetEntity = ReviewImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "REVIEW_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Review review;

    // This side owns REVIEW_FIELD_ID, the key that ReviewFieldImpl's reviewFieldValues collection
    // is mapped by.
    @ManyToOne(optional = false, targetEntity = ReviewFieldImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "REVIEW_FIELD_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected ReviewField reviewField;

    // No range check is applied here: the score may be null, and nothing in this class ties it to
    // the field's option count.
    @Column(name = "RATE_SCORE")
    @AdminPresentation(friendlyName = "ReviewFieldValueImpl_RateScore", order = 100, prominent = true, gridOrder = 100)
    protected Integer rateScore;

    // Returned exactly as stored, unlike the field's texts, which go through the translation
    // provider.
    @Column(name = "SUBJECTIVE")
    @AdminPresentation(friendlyName = "ReviewFieldValueImpl_Subjective", order = 200, visibility = VisibilityEnum.HIDDEN_ALL)
    protected String subjective;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Review getReview() {
        return review;
    }

    @Override
    public ReviewField getReviewField() {
        return reviewField;
    }

    @Override
    public Integer getRateScore() {
        return rateScore;
    }

    @Override
    public String getSubjective() {
        return subjective;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setReview(final Review review) {
        this.review = review;
    }

    @Override
    public void setReviewField(final ReviewField reviewField) {
        this.reviewField = reviewField;
    }

    @Override
    public void setRateScore(final Integer rateScore) {
        this.rateScore = rateScore;
    }

    @Override
    public void setSubjective(final String subjective) {
        this.subjective = subjective;
    }
}
