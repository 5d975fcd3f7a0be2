package org.dalnovan.core.rating.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.type.CreditType;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.rating.domain.RatingSummary;
import io.lanrara.core.review.domain.ReviewAsset;
import org.dalnovan.core.rating.domain.ReviewDetail;
import org.dalnovan.core.rating.domain.ReviewDetailApprove;
import io.lanrara.core.review.domain.ReviewFeedback;
import org.dalnovan.core.rating.domain.dto.RatingSummaryDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import org.dalnovan.core.rating.service.exception.ReviewException;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.dalnovan.core.rating.service.type.ReviewType;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Contract for product and profile ratings: summaries that group reviews per product ID and rating
 * type, the reviews themselves, their assets and feedback, and the reward and approval settings
 * that govern them.
 */
public interface RatingService {

    /**
     * saves Rating Summary
     *
     * @param ratingSummary rating summary to save
     */
    RatingSummary saveRatingSummary(RatingSummary ratingSummary);

    /**
     * delete persisted Rating Summary with details
     *
     * @param ratingSummary
     */
    void deleteRatingSummary(RatingSummary ratingSummary);

    /**
     * read persisted Rating Summary with details
     *
     * @param productId Product ID
     * @param type 'profile Review' or 'Product Review'
     */
    RatingSummary readRatingSummary(Long productId, RatingType type);

    /**
     * read persisted Rating Summaries with details
     *
     * @param productIds Product IDs
     * @param type 'profile Review' or 'Product Review'
     * @return rating summaries by product ID
     */
    Map<Long, RatingSummary> readRatingSummaries(List<Long> productIds, RatingType type);

    /**
     * arrange Review Form
     *
     * @param reviewForm
     * @return fullfilled review form
     */
    ReviewForm arrangeReviewForm(ReviewForm reviewForm);

    /**
     * finds ReviewDetail
     *
     * @param customer
     * @param ratingType
     * @param productId
     * @param orderItemId
     * @return
     * @throws ReviewException
     */
    ReviewDetail findReviewDetail(Customer customer, RatingType ratingType, Long productId, Long orderItemId) throws ReviewException;

    /**
     * update ReviewDetail from ReviewForm object
     *
     * @param reviewDetail
     * @param reviewForm
     * @return updated ReviewDetail
     */
    ReviewDetail updateReviewDetail(ReviewDetail reviewDetail, ReviewForm reviewForm) throws ReviewException;

   /**
   * Review helpful
   *
   * @param reviewId
   * @param customer
   */
    void markReviewHelpful(Long reviewId, Customer customer, Boolean helpful);

    /**
     * removes review asset by ReviewDetail
     *
     * @param reviewDetail
     */
    void removeReviewAssetByReviewDetail(ReviewDetail reviewDetail);

    /**
     * removes media assets
     *
     * @param reviewAssets
     */
    void removeReviewAssets(List<ReviewAsset> reviewAssets);

    /**
     * gets count of reviews
     *
     * @param ratingType profile review  or product review
     * @param productId
     * @param reviewType general review, best review or photo review
     * @return number of reviews
     */
    Integer getCountReviewDetails(RatingType ratingType, Long productId, ReviewType reviewType);

    /**
     * gets reviews
     * @param ratingType profile review  or product review
     * @param productId
     * @param reviewType general review, best review or photo review
     * @param paging offset, page size
     * @return reviews
     */
    List<ReviewDetail> getReviewDetails(RatingType ratingType, Long productId, ReviewType reviewType, Paging paging);

    /**
     * Gets count of review details by customer
     * @param customer
     * @param ratingType
     * @return count of review details
     */
    Integer getCountReviewDetailsByCustomer(Customer customer, RatingType ratingType);

    /**
     * Gets list of review details by customer
     * @param customer
     * @param ratingType
     * @param paging
     * @return list of review details
     */
    List<ReviewDetail> getReviewDetailsByCustomer(Customer customer, RatingType ratingType, Paging paging);

    /**
     * removes review
     *
     * @param reviewDetail
     */
    void removeReviewItem(ReviewDetail reviewDetail);

    /**
     * finds review detail by id
     * @param reviewDetailId
     * @return
     */
    ReviewDetail findReviewById(long reviewDetailId);

    /**
     * gets feedbacks of active customer
     * @param reviewId
     * @param customer
     * @return
     */
    List<ReviewFeedback> getReviewFeedbacks(Long reviewId, Customer customer);

    /**
     * saves ReviewDetail
     * @param review
     */
    void saveReviewDetail(ReviewDetail review);

    /**
     * user admin approval process flag
     * @return true if need admin approval process
     */
    Boolean useAdminApprovalProcess();

    /**
     * creates ReviewDetail
     *
     * @param reviewForm
     * @throws ReviewException
     */
    ReviewDetail createReviewDetail(ReviewForm reviewForm) throws ReviewException;

    /**
     * Checks eligibility for ReviewDetail
     *
     * @param customer
     * @param ratingType
     * @param productId
     * @param orderItemId
     * @return
     */
    boolean isAllowedCreateReviewDetail(@NotNull Customer customer, @NotNull RatingType ratingType, Long productId, @NotNull Long orderItemId) throws ReviewException;

    /**
     *
     * @param ratingType
     * @param productId
     * @return version code of the rating summary
     */
    String getRatingSummaryVersionCode(RatingType ratingType, Long productId);

    /**
     * generate rating summary dto
     * @param ratingType
     * @param productId
     * @return dto
     */
    RatingSummaryDTO generateRatingSummaryDTO(RatingType ratingType, Long productId);

    /**
     * gets number of reviewable order items by customer
     * @param customer
     * @return number of reviewable order items
     */
    Integer getCountReviewableOrderItemsByCustomer(Customer customer);

    /**
     * gets reviewable order items by customer
     * @param customer
     * @return order items
     */
    List<OrderItem> getReviewableOrderItems(Customer customer, Paging paging);

    /**
     * gets the status given to newly created or updated reviews
     * @return initial review status
     */
    ReviewStatusType getInitialReviewStatusType();

    /**
     * get the Credit Type of credits used for rewards
     * @return the credit type
     */
    CreditType getRewardCreditType();

    /**
     * get the Credit Amount to be rewarded for a given reviewType
     * @param reviewType
     * @return amount
     */
    Money getRewardCreditAmount(ReviewType reviewType);

    /**
     * refreshes rating summary
     * @param ratingSummary
     * @return refreshed rating summary
     */
    RatingSummary refreshRatingSummary(RatingSummary ratingSummary);

    /**
     * creates review detail approve
     * @return approve
     */
    ReviewDetailApprove createReviewDetailApprove();

    /**
     * saves review detail approve
     * @return approve
     */
    ReviewDetailApprove saveReviewDetailApprove(ReviewDetailApprove reviewDetailApprove);

}
