/*
 * Carries one page of reviews for a rating type: the constructor fixes the type and paging, and
 * the review list is filled afterwards by replacing it through withReviewDetails or appending
 * through addReviewDetail, both returning this for chaining.
 */
package org.dalnovan.core.rating.domain.dto;

import io.lanrara.common.web.response.Paging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyReviewListDTO implements Serializable {
    private String ratingType;
    private Paging paging;
    private List<ReviewDetailDTO> reviewDetails;

    public MyReviewListDTO(String ratingType, Paging paging) {
        this.ratingType = ratingType;
        this.paging = paging;
    }

    public MyReviewListDTO withReviewDetails(List<ReviewDetailDTO> reviewDetails) {
        this.reviewDetails = reviewDetails;
        return this;
    }

    public MyReviewListDTO addReviewDetail(ReviewDetailDTO reviewDetailDTO) {
        // The list stays null until the first add, so getReviewDetails returns null when nothing
        // was set or added.
        if(reviewDetails == null)
            reviewDetails = new ArrayList<>();

        reviewDetails.add(reviewDetailDTO);

        return this;
    }

    public String getRatingType() {
        return ratingType;
    }

    public Paging getPaging() {
        return paging;
    }

    public List<ReviewDetailDTO> getReviewDetails() {
        return reviewDetails;
    }
}
