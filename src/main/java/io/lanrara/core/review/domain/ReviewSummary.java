package io.lanrara.core.review.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.catalog.domain.Product;

/**
 * The review totals of one product: how many reviews it has and their average score, over all
 * reviews and over the approved ones, with the reviews themselves.
 */
public interface ReviewSummary extends Serializable {

    Long getId();

    void setId(Long id);

    Product getProduct();

    void setProduct(Product product);

    /**
     * Stored separately from getReviews. Nothing in this type recomputes it, or the counts, when
     * the review list changes.
     */
    Double getTotalAverageRateScore();

    void setTotalAverageRateScore(Double totalAverageRateScore);

    Double getApprovedAverageRateScore();

    void setApprovedAverageRateScore(Double approvedAverageRateScore);

    Integer getTotalReviewCount();

    void setTotalReviewCount(Integer totalReviewCount);

    Integer getApprovedReviewCount();

    void setApprovedReviewCount(Integer approvedReviewCount);

    List<Review> getReviews();

    void setReviews(List<Review> reviews);

}
