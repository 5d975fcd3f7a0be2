/*
 * Declares read operations that return display DTOs: a product's rating summary, a single review,
 * a paged list of reviews filtered by review type, a customer's own reviews, and the order items
 * that customer can still review.
 */
package org.dalnovan.core.rating.service;

import io.lanrara.common.web.response.Paging;

import org.dalnovan.core.rating.domain.dto.MyReviewListDTO;
import org.dalnovan.core.rating.domain.dto.MyReviewableListDTO;
import org.dalnovan.core.rating.domain.dto.RatingSummaryDTO;
import org.dalnovan.core.rating.domain.dto.ReviewDetailDTO;
import org.dalnovan.core.rating.domain.dto.ReviewDetailListDTO;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.core.rating.service.type.ReviewType;
import org.dalnovan.profile.core.domain.Customer;

public interface RatingViewService {

    RatingSummaryDTO getRatingSummaryDTO(RatingType ratingType, Long productId);

    /**
     * A single review is addressed by its rating type and product id together with the review id.
     */
    ReviewDetailDTO getReviewDetailDTO(RatingType ratingType, Long productId, Long reviewId);

    ReviewDetailListDTO getReviewDetailListDTO(RatingType ratingType, Long productId, ReviewType reviewType, Paging paging);

    MyReviewListDTO getMyReviewListDTO(Customer customer, RatingType ratingType, Paging paging);

    /**
     * Returns a DTO wrapper instead of the order item list that RatingService gives for the same
     * customer and paging.
     */
    MyReviewableListDTO getReviewableOrderItems(Customer customer, Paging paging);
}
