package org.dalnovan.core.rating.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.rating.service.type.RatingType;

/**
 * The ratings of one product (item) and rating type: its reviews and their average rating.
 */
public interface RatingSummary extends Serializable {

    Long getId();

    void setId(Long id);

    Long getProductId();

    void setProductId(Long productId);

    /**
     * The average rating of the approved reviews.
     */
    Double getAverageRating();

    void setAverageRating(Double averageRating);

    /**
     * The number of reviews of any status.
     */
    Integer getNumberOfReviews();

    /**
     * A summary covers one product and one rating type, so this value together with getProductId
     * identifies it.
     */
    RatingType getRatingType();

    void setRatingType(RatingType type);

    List<ReviewDetail> getReviews();

    void setReviews(List<ReviewDetail> reviews);
}
