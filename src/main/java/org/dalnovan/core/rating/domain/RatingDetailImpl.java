/*
 * Maps one rating value and its required customer to the T_RATING_DETAIL table as a JPA entity. It
 * uses joined inheritance, so subclasses add their own tables keyed by this one. Instances share
 * the blReviewRatingElements second-level cache region with the other review entities under a
 * non-strict read-write policy, so cached copies can briefly lag behind a concurrent update.
 */
package org.dalnovan.core.rating.domain;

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
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity to store a rating given by a customer
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_RATING_DETAIL")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blReviewRatingElements")
@AdminPresentationClass(friendlyName = "RatingDetailImpl_RatingDetail", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class RatingDetailImpl implements RatingDetail {
    private static final long serialVersionUID = 1L;

    /**
     * The key comes from the IdGenerator annotation, registered under RatingDetail with
     * RATING_DETAIL_ID as its column name. No JPA generation strategy is declared here.
     */
    @Id
    @IdGenerator(value = "RatingDetail", columnName = "RATING_DETAIL_ID")
    private Long id;

    /**
     * Boxed, so it can be unset in memory, but the column rejects null, so a rating must be set
     * before the entity is flushed. The admin form shows it but cannot edit it.
     */
    @Column(name = "RATING", nullable = false)
    @AdminPresentation(friendlyName = "RatingDetailImpl_Rating", order = 100, readOnly = true, prominent = true)
    protected Double rating;

    /**
     * Required many-to-one link resolved to CustomerImpl, stored in an indexed CUSTOMER_ID column
     * and hidden from the admin form.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField(name = "RATING_CUSTOMER_INDEX")
    @AdminPresentation(excluded = true)
    protected Customer customer;

    public Long getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingDetail#getRating()
     */
    public Double getRating() {
        return rating;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingDetail#getCustomer()
     */
    public Customer getCustomer() {
        return customer;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingDetail#setRating(java.lang.Double)
     */
    public void setRating(final Double rating) {
        this.rating = rating;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.RatingDetail#setCustomer(org.dalnovan.profile.core.domain.Customer)
     */
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }
}
