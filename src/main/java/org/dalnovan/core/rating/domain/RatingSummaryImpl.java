/*
 * Models one aggregate row per product and rating type that groups the reviews written against
 * them. Only the product id and the rating type string are stored as columns. The average is
 * recomputed by an SQL subquery on every load, and the review count is the size of the mapped
 * review list. Reviews point back through their own ratingSummary field, which owns the
 * relationship.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.rating.service.type.RatingType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Formula;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Entity to model a summary of the ratings for a product and rating type
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_RATING_SUMMARY")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blReviewRatingElements")
@AdminPresentationClass(friendlyName = "RatingSummaryImpl_RatingSummary", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides({
        // Sets the admin visibility of a property named priority to FORM_HIDDEN, which keeps it
        // off the edit form.
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "FORM_HIDDEN")
        }),
}
)
@NamedQueries({
        // The plural query binds a collection to :productIds, and the singular one binds a single
        // :productId. Both compare against the stored ratingType string, so callers bind the
        // type's string code, not the enum.
        @NamedQuery(
                name = "BC_READ_RATING_SUMMARIES_BY_PRODUCT_ID_AND_TYPE",
                query = "SELECT ratingSummary " +
                        "FROM org.dalnovan.core.rating.domain.RatingSummary ratingSummary " +
                        "WHERE ratingSummary.ratingType = :ratingType AND ratingSummary.productId IN (:productIds)"),
        @NamedQuery(
                name = "BC_READ_RATING_SUMMARY_BY_PRODUCT_ID_AND_TYPE",
                query = "SELECT ratingSummary " +
                        "FROM org.dalnovan.core.rating.domain.RatingSummary ratingSummary " +
                        "WHERE ratingSummary.ratingType = :ratingType AND ratingSummary.productId = :productId")
})
public class RatingSummaryImpl implements RatingSummary {
    private static final long serialVersionUID = 1L;

    // Keys are drawn from a table-based generator whose segment is RatingSummaryImpl, which keeps
    // this entity's sequence apart from others in that table.
    @Id
    @GeneratedValue(generator = "RatingSummaryId")
    @GenericGenerator(
            name = "RatingSummaryId",
            strategy = "org.dalnovan.common.persistence.IdOverrideTableGenerator",
            parameters = {
                    @Parameter(name = "segment_value", value = "RatingSummaryImpl"),
                    @Parameter(name = "entity_name", value = "org.dalnovan.core.rating.domain.RatingSummaryImpl")
            }
    )
    @Column(name = "RATING_SUMMARY_ID")

    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    // The product is held only as a number in ITEM_ID, with no entity association mapped to it.
    @Column(name = "ITEM_ID", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "RatingSummaryImpl_itemId", order = 100, gridOrder = 100, requiredOverride = RequiredOverride.REQUIRED, readOnly = true, prominent = true)
    protected Long productId;

    // Holds the rating type's string code; getRatingType and setRatingType convert between this
    // code and RatingType.
    @Column(name = "RATING_TYPE", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "RatingSummaryImpl_ratingType", order = 200, gridOrder = 200, requiredOverride = RequiredOverride.REQUIRED, readOnly = true, prominent = true)
    protected String ratingType;

    // Recomputed by the database on every load, counting only reviews with status APPROVED that
    // reference this summary and have a rating detail. For example, approved ratings of 4 and 5
    // give 4.5 even when a pending review rated 1 exists. With no approved review, AVG yields
    // null, which replaces the 0 starting value.
    @Formula("(SELECT AVG(rt.rating) FROM t_review_detail as rv "
            + "INNER JOIN t_rating_detail as rt ON rv.rating_detail_id = rt.rating_detail_id "
            + "WHERE rv.review_status = 'APPROVED' AND rv.rating_summary_id = rating_summary_id)")
    @AdminPresentation(friendlyName = "RatingSummaryImpl_averageRating", order = 300, gridOrder = 300, requiredOverride = RequiredOverride.REQUIRED, readOnly = true, prominent = true)
    protected Double averageRating = new Double(0D);

    // Inverse side of ReviewDetail.ratingSummary with cascade ALL, so saving, merging or removing
    // a summary does the same to its reviews. Lazy loads are batched for up to twenty summaries at
    // once.
    @OneToMany(targetEntity = ReviewDetailImpl.class, cascade = {CascadeType.ALL}, mappedBy = "ratingSummary")
    @BatchSize(size = 20)
    @AdminPresentationCollection(friendlyName = "RatingSummaryImpl_reviews", tab = "RatingSummaryImpl_tab_Review", tabOrder = 200, order = 100, readOnly = true)
    protected List<ReviewDetail> reviews = new ArrayList<>();

    public Long getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#getProductId()
     */
    public Long getProductId() {
        return productId;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#getAverageRating()
     */
    public Double getAverageRating() {
        return averageRating;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#getNumberOfReviews()
     */
    public Integer getNumberOfReviews() {
        // Counts every review whatever its status, so in the example above the count is 3 while
        // the average covers only 2. Calling it loads the collection.
        return getReviews().size();
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#getRatingType()
     */
    public RatingType getRatingType() {
        // Looks the stored code up through EnumTypeUtil for the RatingType class and casts the
        // result.
        return (RatingType) EnumTypeUtil.getEnumType(RatingType.class, ratingType);
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#setId(java.lang.Long)
     */
    public void setId(final Long id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#setProductId(java.lang.Long)
     */
    public void setProductId(final Long productId) {
        this.productId = productId;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#setAverageRating(java.lang.Double)
     */
    public void setAverageRating(final Double averageRating) {
        // Changes only the in-memory value, because the field is a formula that the next load
        // overwrites.
        this.averageRating = averageRating;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#setReviews(java.util.List)
     */
    public void setReviews(final List<ReviewDetail> reviews) {
        // Replaces the list reference. Because the review side owns the link, each review's
        // ratingSummary must also point here for the association to be saved.
        this.reviews = reviews;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingSummary#setRatingType(org.dalnovan.core.rating.service.type.RatingType)
     */
    @Override
    public void setRatingType(RatingType type) {
        // Stores the type's code, or null when no type is given; the non-null RATING_TYPE column
        // then rejects the row at flush.
        ratingType = (type == null) ? null : type.getType();
    }

    public List<ReviewDetail> getReviews() {
        // A null field yields a new empty list that is not assigned back, so elements added to it
        // are not kept on the entity.
        return (reviews == null) ? new ArrayList<>() : reviews;
    }
}
