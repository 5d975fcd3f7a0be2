/*
 * JPA entity holding one product's review aggregates: the average score and count over all reviews
 * and over approved reviews only, plus the product it belongs to and the reviews that point back
 * at it. The admin presentation annotations lay these fields out in the form and grid. A
 * class-level merge override with an empty name sets readOnly to true, and the main and
 * entity-form actions are set to NONE.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import org.dalnovan.common.presentation.client.MainActionType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance gives any subclass its own table joined on this id. The entity shares the
 * "rcmReviewElements" cache region with its reviews collection.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_SUMMARY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
@AdminPresentationMergeOverrides(
    @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
)
@AdminPresentationClass(friendlyName = "ReviewSummaryImpl_baseClass",
    overrideMainActions = MainActionType.NONE,
    overrideEntityFormActions = EntityFormActionType.NONE
)
public class ReviewSummaryImpl implements ReviewSummary {

  // Values come from the "ReviewSummary" generator; the field has no Lombok accessors, so getId
  // and setId below are written by hand.
  @Id
  @IdGenerator(value = "ReviewSummary", columnName = "REVIEW_SUMMARY_ID")
  private Long id;

  // Boxed Double, so it can be null; the "0.0" default belongs to the admin presentation, and the
  // @Column sets no database default.
  @Getter
  @Setter
  @Column(name = "AVG_TOTAL_SCORE")
  @AdminPresentation(
      friendlyName = "ReviewSummaryImpl_TotalAverageRateScore",
      order = 100,
      gridOrder = 100,
      prominent = true,
      defaultValue = "0.0"
  )
  protected Double totalAverageRateScore;

  // Average over approved reviews only, kept beside the overall average so both can be shown.
  @Getter
  @Setter
  @Column(name = "AVG_APPROVED_SCORE")
  @AdminPresentation(
      friendlyName = "ReviewSummaryImpl_ApprovedAverageRateScore",
      order = 200,
      gridOrder = 200,
      prominent = true,
      defaultValue = "0.0"
  )
  protected Double approvedAverageRateScore;

  // Count of all reviews for the product; the admin default is "0".
  @Getter
  @Setter
  @Column(name = "REVIEW_TOTAL_COUNT")
  @AdminPresentation(
      friendlyName = "ReviewSummaryImpl_TotalReviewCount",
      order = 300,
      gridOrder = 300,
      prominent = true,
      defaultValue = "0"
  )
  protected Integer totalReviewCount;

  // Approved-only counterpart of totalReviewCount.
  @Getter
  @Setter
  @Column(name = "REVIEW_APPROVED_COUNT")
  @AdminPresentation(
      friendlyName = "ReviewSummaryImpl_ApprovedReviewCount",
      order = 400,
      gridOrder = 400,
      prominent = true,
      defaultValue = "0"
  )
  protected Integer approvedReviewCount;

  // optional = false tells JPA a summary always needs a product; in the admin it is a read-only
  // lookup shown first in the grid.
  @Getter
  @Setter
  @ManyToOne(targetEntity = ProductImpl.class, optional = false)
  @Description(name = "Product ID", comment = "매핑된 Product ID")
  @JoinColumn(name = "PRODUCT_ID")
  @AdminPresentation(
      friendlyName = "ReviewSummaryImpl_Product",
      readOnly = true,
      prominent = true,
      gridOrder = 1
  )
  @AdminPresentationToOneLookup
  protected Product product;

  // The reviewSummary field on ReviewImpl owns the foreign key, so adding to this list alone does
  // not link a review. Cascade covers only REFRESH, so saving a summary does not save its reviews.
  // Batch size 20 loads the collections of up to 20 summaries in one query.
  @Getter
  @Setter
  @OneToMany(
      mappedBy = "reviewSummary", targetEntity = ReviewImpl.class,
      cascade = CascadeType.REFRESH
  )
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmReviewElements")
  @BatchSize(size = 20)
  @AdminPresentationCollection(excluded = true)
  protected List<Review> reviews = new ArrayList<>();

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }
}
