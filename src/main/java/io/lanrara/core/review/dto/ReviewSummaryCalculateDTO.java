/*
 * Turns a review count and a summed rate score into an average rounded up to two decimals. Null
 * fields read as zero through the getters, and the average uses those getters.
 */
package io.lanrara.core.review.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class ReviewSummaryCalculateDTO implements Serializable {

    protected Integer reviewCount;
    protected Double totalRateScore;

    public Double getAverageRateScore() {
        // A count or total of zero or less returns 0 before the division, so the divide below
        // never sees a zero count.
        if (getReviewCount() <= 0) {
            return 0D;
        }
        if (getTotalRateScore() <= 0) {
            return 0D;
        }
        BigDecimal totalRate = new BigDecimal(getTotalRateScore());
        // Example: a total of 10.0 over 3 reviews is 3.333..., which CEILING rounds up to 3.34.
        return totalRate.divide(new BigDecimal(getReviewCount()), 2, RoundingMode.CEILING).doubleValue();
    }

    public Integer getReviewCount() {
        return reviewCount != null ? reviewCount : 0;
    }

    public Double getTotalRateScore() {
        return totalRateScore != null ? totalRateScore : 0D;
    }
}
