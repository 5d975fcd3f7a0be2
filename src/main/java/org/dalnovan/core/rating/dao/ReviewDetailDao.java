/*
 * Declares data access for reviews: reading, creating, saving and deleting review details and
 * their assets, plus feedback and approval records. Counts and paged lists are filtered either by
 * rating type, id and review type or by customer and rating type. Each count method takes the same
 * filters as its list counterpart, so a caller can pair a total with one page of results.
 */
package org.dalnovan.core.rating.dao;

import io.lanrara.common.web.response.Paging;

import java.util.List;

import javax.validation.constraints.NotNull;

import io.lanrara.core.review.domain.ReviewAsset;
import org.dalnovan.core.rating.domain.ReviewDetail;
import org.dalnovan.core.rating.domain.ReviewDetailApprove;
import io.lanrara.core.review.domain.ReviewFeedback;
import org.dalnovan.core.rating.service.exception.ReviewException;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.core.rating.service.type.ReviewType;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewDetailDao {

    ReviewDetail readReviewDetailById(Long id);

    ReviewDetail persistReviewDetail(ReviewDetail reviewDetail);

    ReviewDetail saveReviewDetail(ReviewDetail reviewDetail);

    Integer countReviewDetails(Long id, ReviewType reviewType);

    ReviewDetail create();

    ReviewFeedback createFeedback();

    Integer getCountReviewDetails(RatingType ratingType, Long id, ReviewType reviewType);

    List<ReviewDetail> getReviewDetails(RatingType ratingType, Long id, ReviewType reviewType,
            Paging paging);

    void deleteReviewDetail(ReviewDetail reviewDetail);

    void removeReviewAsset(ReviewAsset reviewAsset);

    void removeReviewAssetByReviewDetail(ReviewDetail reviewDetail);

    List<ReviewFeedback> getReviewFeedbacks(Long reviewDetailId, Customer customer);

    /**
     * Customer, rating type and reference id are marked as required, while the catalog group id
     * has no such constraint; failures surface as the checked ReviewException.
     */
    ReviewDetail findReviewDetail(@NotNull Customer customer, @NotNull RatingType ratingType, @NotNull Long refId,
            Long catalogGroupId)
            throws ReviewException;

    Integer getCountReviewDetailsByCustomer(Customer customer, RatingType ratingType);

    List<ReviewDetail> getReviewDetailsByCustomer(Customer customer, RatingType ratingType, Paging paging);

    /**
     * Returns order item ids rather than entities, one page at a time, for the given customer.
     */
    List<Long> getReviewableOrderItems(Customer customer, Paging paging);

    ReviewDetailApprove createReviewDetailApprove();

    ReviewDetailApprove saveReviewDetailApprove(ReviewDetailApprove reviewDetailApprove);
}
