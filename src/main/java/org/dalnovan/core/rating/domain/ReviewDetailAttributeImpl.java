/*
 * Persists one name/value pair belonging to a review as a row of T_REVIEW_DETAIL_ATTR. The name is
 * required and indexed but hidden in every admin view. The value may be null and is the only field
 * the admin shows. Each row must reference its review through REVIEW_DETAIL_ID, and only refresh
 * cascades to that review.
 */
package org.dalnovan.core.rating.domain;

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

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_DETAIL_ATTR")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blReviewRatingElements")
public class ReviewDetailAttributeImpl implements ReviewDetailAttribute {
    private static final long serialVersionUID = 1L;

    /**
     * The key comes from the generator registered as ReviewDetailAttribute and is stored in
     * ATTR_ID.
     */
    @Id
    @Column(name = "ATTR_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator("ReviewDetailAttribute")
    protected Long id;

    /**
     * Non-null and indexed, so every attribute needs a name before flush; HIDDEN_ALL keeps it off
     * every admin view.
     */
    @Column(name = "ATTR_NAME", nullable = false)
    @IndexField
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String name;

    /**
     * Nullable, so an attribute may exist with a name and no value.
     */
    @Column(name = "ATTR_VALUE")
    @AdminPresentation(friendlyName = "ReviewDetailAttributeImpl_value", order = 100, prominent = true)
    protected String value;

    /**
     * Required owner resolved to ReviewDetailImpl. Only refresh cascades, so the review must
     * already be persistent when this row is saved.
     */
    @ManyToOne(targetEntity = ReviewDetailImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "REVIEW_DETAIL_ID")
    protected ReviewDetail reviewDetail;

    public Long getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailAttribute#getName()
     */
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailAttribute#getValue()
     */
    public String getValue() {
        return value;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailAttribute#getReviewDetail()
     */
    public ReviewDetail getReviewDetail() {
        return reviewDetail;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailAttribute#setId(java.lang.Long)
     */
    public void setId(final Long id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailAttribute#setName(java.lang.String)
     */
    public void setName(final String name) {
        // Any string is accepted here; a null name is rejected no earlier than flush.
        this.name = name;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailAttribute#setValue(java.lang.String)
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewDetailAttribute#setReviewDetail(org.dalnovan.core.rating.domain.ReviewDetail)
     */
    public void setReviewDetail(final ReviewDetail reviewDetail) {
        this.reviewDetail = reviewDetail;
    }
}
