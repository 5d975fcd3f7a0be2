/*
 * Maps review feedback onto T_REVIEW_FEEDBACK with plain field accessors, cached with non-strict
 * read-write in the shared review region. Neither link is shown in the admin screens.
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

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_FEEDBACK")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = Review.CACHE_REGION_NAME)
public class ReviewFeedbackImpl implements ReviewFeedback {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewFeedback", columnName = "FEEDBACK_ID")
    protected Long id;

    /**
     * Required and indexed, as is the review link below, so each feedback row names both a
     * customer and a review.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional=false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Customer customer;

    /**
     * Persisting or merging feedback cascades to its review, so a new review attached here is
     * saved with it.
     */
    @ManyToOne(optional=false, targetEntity = ReviewImpl.class, cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @JoinColumn(name = "REVIEW_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    protected Review review;

    /**
     * Starts as false in a new instance, and the column rejects null. getHelpful returns the raw
     * value, so after setHelpful(null) it gives null while isHelpful gives false.
     */
    @Column(name = "IS_HELPFUL", nullable = false)
    @Description(name = "좋아요 여부")
    protected Boolean helpful = false;


    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public Review getReview() {
        return review;
    }

    @Override
    public Boolean getHelpful() {
        return helpful;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setReview(Review review) {
        this.review = review;
    }

    @Override
    public void setHelpful(Boolean helpful) {
        this.helpful = helpful;
    }
}
