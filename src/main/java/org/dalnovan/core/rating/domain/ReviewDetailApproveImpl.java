/*
 * Stores each approval status recorded for a review as its own row in T_REVIEW_DETAIL_APPROVE,
 * pointing back to the required review. The status is persisted as a string code. The accessor
 * pair converts it to and from ReviewStatusType through EnumTypeUtil. Only refresh operations
 * cascade to the linked review.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;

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
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_DETAIL_APPROVE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blReviewRatingElements")
public class ReviewDetailApproveImpl implements ReviewDetailApprove {
    /**
     * Drawn from the generator registered as ReviewDetailAttribute and stored in APPROVE_ID.
     */
    @Id
    @Column(name = "APPROVE_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator("ReviewDetailAttribute")
    protected Long id;

    /**
     * Non-null string code, shown in the admin grid and form as a required enumeration picker over
     * ReviewStatusType values.
     */
    @Column(name = "REVIEW_STATUS", nullable = false)
    @AdminPresentation(friendlyName = "ReviewDetailImpl_reviewStatus", order = 400, prominent = true, gridOrder = 400, tooltip = "ReviewDetailImpl_reviewStatus_Tooltip", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.core.rating.service.type.ReviewStatusType",
            group = "Group_Approve", groupOrder = 110,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String reviewStatusType;

    /**
     * Required owner. Refreshing this record also refreshes the review, but saves and deletes do
     * not cascade, so the review must be persisted separately.
     */
    @ManyToOne(targetEntity = ReviewDetailImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "REVIEW_DETAIL_ID")
    protected ReviewDetail reviewDetail;

    public ReviewStatusType getReviewStatusType() {
        // Resolves the stored code to its ReviewStatusType through EnumTypeUtil and casts the
        // result.
        return (ReviewStatusType) EnumTypeUtil.getEnumType(ReviewStatusType.class, reviewStatusType);
    }

    @Override
    public void setReviewStatusType(ReviewStatusType reviewStatusType) {
        // Stores whatever code EnumTypeUtil derives from the type; the column is non-null, so a
        // null result fails at flush.
        this.reviewStatusType = EnumTypeUtil.getType(reviewStatusType);
    }


    public Long getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailApprove#getReviewDetail()
     */
    public ReviewDetail getReviewDetail() {
        return reviewDetail;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailApprove#setReviewDetail(ReviewDetail)
     */
    public void setReviewDetail(final ReviewDetail reviewDetail) {
        this.reviewDetail = reviewDetail;
    }
}
