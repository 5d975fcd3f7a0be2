/*
 * Declares the full contract of a customer's product review. It covers the review's text, status
 * and approval time, best flag, helpful counts and reward amount, the rating and summary it feeds,
 * and its assets, feedback, key-value attributes and approval history.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewFeedback;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewDetail extends EssentialEntity {
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_ReviewDetail";

    /**
     * Boxed, so it may return null when the flag was never set; callers should not unbox it
     * unchecked.
     */
    Boolean isBest();

    void setBest(Boolean best);

    Customer getCustomer();

    void setCustomer(Customer customer);

    Long getOrderItemId();

    void setOrderItemId(Long orderItemId);

    String getReviewTitle();

    void setReviewTitle(String reviewTitle);

    String getReviewText();

    void setReviewText(String reviewText);

    /**
     * Both counts are read-only in this contract, which offers no setters for them.
     */
    Integer getHelpfulCount();

    Integer getNotHelpfulCount();

    ReviewStatusType getReviewStatus();

    void setReviewStatus(ReviewStatusType reviewStatus);

    LocalDateTime getApprovedAt();

    void setApprovedAt(LocalDateTime approvedAt);

    RatingSummary getRatingSummary();

    void setRatingSummary(RatingSummary ratingSummary);

    RatingDetail getRatingDetail();

    void setRatingDetail(RatingDetail ratingDetail);

    Money getRewardAmount();

    void setRewardAmount(Money rewardAmount);

    /**
     * Feedback is exposed only as a getter, with no setter or add method here.
     */
    List<ReviewFeedback> getReviewFeedback();

    List<ReviewAsset> getReviewAssets();

    void setReviewAssets(List<ReviewAsset> reviewAssets);

    Map<String, ReviewDetailAttribute> getReviewDetailAttributes();

    void setReviewDetailAttributes(Map<String, ReviewDetailAttribute> reviewDetailAttributes);

    void addReviewAsset(ReviewAsset reviewAsset);

    List<ReviewDetailApprove> getReviewDetailApproves();

    void setReviewDetailApproves(List<ReviewDetailApprove> reviewDetailApproves);

    void addReviewDetailApprove(ReviewDetailApprove reviewDetailApprove);
}
