/*
 * Summarizes ratings for one product and rating type: review counts are stored per review-type key
 * through addNumberOfReview, an average through withAverageRating, and a version code that
 * isMatchedVersion compares against, while getCount derives a total from the per-type map.
 */
package org.dalnovan.core.rating.domain.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.core.rating.service.type.ReviewType;

public class RatingSummaryDTO implements Serializable {
    private RatingType ratingType;

    private Long productId;

    private String versionCode;

    private int count;

    private Map<String, Integer> numberOfReviews = new HashMap<>();

    private Double averageRating = 0D;

    public RatingSummaryDTO(RatingType ratingType, Long productId) {
        this.ratingType = ratingType;
        this.productId = productId;
    }

    /**
     * Returns the stored count once it is positive; otherwise it takes the ALL entry if present or
     * sums every entry, e.g. {GENERAL: 3, PHOTO: 2} gives 5 and stores it, after which later
     * addNumberOfReview calls no longer change the result.
     */
    public int getCount() {
        if (count > 0) {
            return count;
        }

        if (numberOfReviews != null) {
            if (numberOfReviews.containsKey(ReviewType.ALL.getType())) {
                count = numberOfReviews.get(ReviewType.ALL.getType());
            } else {
                count = 0;
                for (Integer number : numberOfReviews.values()) {
                    count += number;
                }
            }
        }

        return count;
    }

    public RatingSummaryDTO withAverageRating(Double averageRating) {
        // A null average is stored as 0, so getAverageRating does not return null after this call.
        this.averageRating = averageRating != null ? averageRating : 0D;
        return this;
    }

    public RatingSummaryDTO addNumberOfReview(ReviewType reviewType, int count) {
        if (numberOfReviews == null) {
            numberOfReviews = new HashMap<>();
        }

        // Keyed by the review type's string, so adding the same type again overwrites its earlier
        // count.
        numberOfReviews.put(reviewType.getType(), count);

        return this;
    }

    public RatingSummaryDTO withVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public boolean isMatchedVersion(final String versionCode) {
        // StringUtils.equals is null-safe: two nulls match, a single null does not.
        return StringUtils.equals(this.versionCode, versionCode);
    }

    public RatingType getRatingType() {
        return ratingType;
    }

    public Long getProductId() {
        return productId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Map<String, Integer> getNumberOfReviews() {
        return numberOfReviews;
    }

    public Double getAverageRating() {
        return averageRating;
    }
}
