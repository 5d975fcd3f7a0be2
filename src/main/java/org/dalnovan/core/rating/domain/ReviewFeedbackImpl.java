/*
 * Maps one customer's helpful or not-helpful vote on a review to T_REVIEW_FEEDBACK, with a
 * required customer, a required review and a non-null flag. The reviewDetail field owns the link:
 * its REVIEW_DETAIL_ID column, together with IS_HELPFUL, is what the helpfulCount and
 * notHelpfulCount subqueries in ReviewDetailImpl count. A vote therefore shows up in those counts
 * only once it is saved with both set and the review is reloaded. The accessors read and write the
 * fields directly, with no checks.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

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
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * DESC : Entity that stores a customer's feedback on a review.
 * <p>
 * A customer marks a review as helpful or not helpful.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FEEDBACK")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blReviewRatingElements")
@AdminPresentationClass(friendlyName = "ReviewFeedbackImpl_ReviewFeedback", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class ReviewFeedbackImpl implements ReviewFeedback {
    private static final long serialVersionUID = 1L;

    /**
     * Sequence identification value
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewFeedback", columnName = "REVIEW_FEEDBACK_ID")
    protected Long id;

    /**
     * The customer who gave this feedback.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ReviewFeedbackImpl_customer", order = 100, readOnly = true, prominent = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "username")
    protected Customer customer;

    /**
     * The review this feedback is about
     */
    @ManyToOne(optional = false, targetEntity = ReviewDetailImpl.class)
    @JoinColumn(name = "REVIEW_DETAIL_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected ReviewDetail reviewDetail;

    /**
     * Whether the customer found the review helpful
     */
    @Column(name = "IS_HELPFUL", nullable = false)
    @AdminPresentation(friendlyName = "ReviewFeedbackImpl_isHelpful", order = 200, readOnly = true, prominent = true)
    protected Boolean isHelpful = false;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Customer getCustomer() {
        return this.customer;
    }

    @Override
    public ReviewDetail getReviewDetail() {
        return this.reviewDetail;
    }

    @Override
    public Boolean getIsHelpful() {
        return this.isHelpful;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * The relation is declared non-optional, so the customer must be set before the feedback is
     * saved; the admin shows the username read-only.
     */
    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    /**
     * Writes the owning side of the review link, the REVIEW_DETAIL_ID column the count formulas
     * match on. The relation is declared non-optional, so this must be set before saving.
     */
    @Override
    public void setReviewDetail(final ReviewDetail reviewDetail) {
        this.reviewDetail = reviewDetail;
    }

    /**
     * New instances start as false. The column is non-null, so a null set here cannot be stored,
     * and a saved row always falls into exactly one of the review's two counts.
     */
    @Override
    public void setIsHelpful(final Boolean isHelpful) {
        this.isHelpful = isHelpful;
    }
}
