/*
 * Maps one moderation step of a review to T_REVIEW_INSPECTION: the review it belongs to, the
 * status it set, stored as a String code, and a free-text note. Each row must point at a review,
 * and the ReviewImpl list of inspections is mapped by this class's review field.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.review.service.type.ReviewStatusType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link ReviewInspection}.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_INSPECTION")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
public class ReviewInspectionImpl implements ReviewInspection {

    /**
     * The id is given by the project's IdGenerator under the name "ReviewInspection" and stored in
     * INSPECTION_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewInspection", columnName = "INSPECTION_ID")
    protected Long id;

    /**
     * Required (optional = false) and the owning side of the review's inspection list; only
     * REFRESH cascades, so the review has to be saved on its own.
     */
    @ManyToOne(targetEntity = ReviewImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "REVIEW_ID")
    protected Review review;

    @Column(name = "REVIEW_STATUS")
    protected String reviewStatusType;

    /**
     * The note is declared as Text, for notes longer than a short string column holds.
     */
    @Text
    @Column(name = "INSPECTION_COMMENT")
    protected String comment;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Review getReview() {
        return review;
    }

    @Override
    public void setReview(Review review) {
        this.review = review;
    }

    @Override
    public ReviewStatusType getReviewStatusType() {
        // Converts the stored status code back to a ReviewStatusType each time it is read.
        return EnumTypeUtil.getEnumType(ReviewStatusType.class, reviewStatusType);
    }

    @Override
    public void setReviewStatusType(ReviewStatusType reviewStatusType) {
        this.reviewStatusType = EnumTypeUtil.getType(reviewStatusType);
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }
}
