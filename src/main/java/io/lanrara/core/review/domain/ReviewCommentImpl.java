/*
 * Maps review comments onto T_REVIEW_COMMENT with plain field accessors, cached with non-strict
 * read-write in the shared review region. In the admin screens the text and customer are
 * read-only, and the review link is hidden.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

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
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_COMMENT")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = Review.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "ReviewCommentImpl_baseClass", additionalCustomCriteria = ReviewComment.ADMIN_CRITERIA)
public class ReviewCommentImpl implements ReviewComment {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "ReviewCommentId", columnName = "COMMENT_ID")
	protected Long id;

	/**
	 * The column is declared not null, so a comment without contents can't be inserted.
	 */
	@Column(name = "CONTENT", nullable = false)
	@AdminPresentation(friendlyName = "ReviewCommentImpl_Contents", order = 100, prominent = true, readOnly = true)
	protected String contents;

	/**
	 * A review is required, and only REFRESH cascades. Refreshing a comment reloads its review,
	 * but saving a comment never persists or merges the review, so that review must already be
	 * stored.
	 */
	@ManyToOne(targetEntity = ReviewImpl.class, optional=false, cascade = CascadeType.REFRESH)
	@JoinColumn(name = "REVIEW_ID")
	@AdminPresentation(excluded = true)
	protected Review review;

	/**
	 * No optional flag is set, so the customer may be null; the admin lookup shows the customer's
	 * username.
	 */
	@ManyToOne(targetEntity = CustomerImpl.class)
	@JoinColumn(name = "CUSTOMER_ID")
	@AdminPresentation(friendlyName = "ReviewCommentImpl_Customer", order = 200, prominent = true, gridOrder = 200, readOnly = true)
	@AdminPresentationToOneLookup(lookupDisplayProperty = "username")
	protected Customer customer;


	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getContents() {
		return contents;
	}

	@Override
	public Review getReview() {
		return review;
	}

	@Override
	public Customer getCustomer() {
		return customer;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setContents(String contents) {
		this.contents = contents;
	}

	@Override
	public void setReview(Review review) {
		this.review = review;
	}

	@Override
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
