/*
 * Assembles a product's review listing: a rating summary, the rating and review type strings,
 * product id, paging and the page's reviews are each set through chained with-methods that return
 * this, so a caller can build the whole response in one expression.
 */
package org.dalnovan.core.rating.domain.dto;

import io.lanrara.common.web.response.Paging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewDetailListDTO implements Serializable {
    private RatingSummaryDTO ratingSummary;
    private String ratingType;
    private Long productId;
    private String reviewType;
    private Paging paging;
    private List<ReviewDetailDTO> reviewDetails;

    public ReviewDetailListDTO withRatingSummary(RatingSummaryDTO ratingSummary) {
        this.ratingSummary = ratingSummary;
        return this;
    }

    public ReviewDetailListDTO withRatingType(String ratingType) {
        this.ratingType = ratingType;
        return this;
    }

    public ReviewDetailListDTO withProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public ReviewDetailListDTO withReviewType(String reviewType) {
        this.reviewType = reviewType;
        return this;
    }

    public ReviewDetailListDTO withPaging(Paging paging) {
        this.paging = paging;
        return this;
    }

    /**
     * Replaces the list reference; later addReviewDetail calls append to that same list object, so
     * it has to accept additions.
     */
    public ReviewDetailListDTO withReviewDetails(List<ReviewDetailDTO> reviewDetails) {
        this.reviewDetails = reviewDetails;
        return this;
    }

    public ReviewDetailListDTO addReviewDetail(ReviewDetailDTO reviewDetail) {
        // The list is created lazily on the first add, so getReviewDetails returns null until a
        // list is set or a review is added.
        if (reviewDetails == null) {
            reviewDetails = new ArrayList<>();
        }

        reviewDetails.add(reviewDetail);

        return this;
    }

    public RatingSummaryDTO getRatingSummary() {
        return ratingSummary;
    }

    public String getRatingType() {
        return ratingType;
    }

    public Long getProductId() {
        return productId;
    }

    public String getReviewType() {
        return reviewType;
    }

    public Paging getPaging() {
        return paging;
    }

    public List<ReviewDetailDTO> getReviewDetails() {
        return reviewDetails;
    }
}
