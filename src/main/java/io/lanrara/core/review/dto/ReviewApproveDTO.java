/*
 * Carries the facts about one review being approved, and counters a reward step can use. The
 * constructor fixes the review's own data and derives scored from the score. Chained with*
 * methods, each returning this, fill in counts afterwards. isRewardProcess combines the status and
 * the submit-reward flag to decide whether a reward applies.
 */
package io.lanrara.core.review.dto;

import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter(value = AccessLevel.PRIVATE)
public class ReviewApproveDTO implements Serializable {

  protected Long reviewId;

  protected Long customerId;

  protected Long orderItemId;

  protected ReviewType reviewType;

  protected ReviewStatusType reviewStatusType;

  protected BigDecimal rateScore;

  protected Boolean afterReview;

  protected Boolean firstReview;

  protected Boolean additionalInfoReview;

  protected Boolean writeContent;

  /**
   * No setter: scored is derived once in the constructor from whether a score was given.
   */
  @Setter(AccessLevel.NONE)
  protected Boolean scored;

  @Setter(AccessLevel.NONE)
  protected Boolean reviewSubmitReward;

  /**
   * Defaults to 0, but the constructor assigns whatever it is passed, null included.
   */
  @Setter
  protected Integer accumulatedFirstReviewCount = 0;

  @Setter
  protected Integer accumulatedReviewCount = 0;

  @Setter
  protected Integer accumulatedReviewWriteCount = 0;

  /**
   * Keys are ReviewType.getType() strings, as addTypedReviewCount uses.
   */
  @Setter
  protected Map<String, Integer> typedReviewCounts = new HashMap<>();

  @Setter
  protected Map<String, Integer> typedReviewWriteCounts = new HashMap<>();

  @Setter
  protected Map<String, Integer> typedProductReviewCounts = new HashMap<>();

  @Setter
  protected Map<String, Integer> typedProductReviewWriteCounts = new HashMap<>();

  @Setter
  protected Integer productReviewCount = 0;

  @Setter
  protected boolean rewardImmediately = false;

  @Setter
  protected boolean removePreAddedRewardQueue = false;

  public ReviewApproveDTO(Long reviewId, Long customerId, Long orderItemId, ReviewType reviewType,
      ReviewStatusType reviewStatusType, Double rateScore, Boolean afterReview, Boolean firstReview,
      Integer accumulatedFirstReviewCount, Boolean writeContent,
      Boolean additionalInfoReview, Boolean reviewSubmitReward) {
    this.reviewId = reviewId;
    this.customerId = customerId;
    this.orderItemId = orderItemId;
    this.reviewType = reviewType;
    this.reviewStatusType = reviewStatusType;
    // BigDecimal.valueOf goes through the double's string form, so 4.5 becomes exactly 4.5; a null
    // score stays null.
    this.rateScore = rateScore != null ? BigDecimal.valueOf(rateScore) : null;
    this.afterReview = afterReview;
    this.firstReview = firstReview;
    this.accumulatedFirstReviewCount = accumulatedFirstReviewCount;
    this.writeContent = writeContent;
    this.additionalInfoReview = additionalInfoReview;
    // Reads the converted field, so a null rateScore gives scored = false.
    this.scored = this.rateScore != null;
    this.reviewSubmitReward = reviewSubmitReward;
  }

  /**
   * reviewStatusType and reviewSubmitReward must be non-null, because the status is dereferenced
   * and the Boolean is unboxed. Take a status whose isProcessReward is true but that is not
   * APPROVED: the result is false when reviewSubmitReward is true and true when it is false.
   */
  public boolean isRewardProcess() {
    if (!this.reviewStatusType.isProcessReward()) {
      return false;
    }

    // reviewSubmitReward 인 경우 리뷰 스테이타스가 APPROVED 일 때만 지급
    if (this.reviewSubmitReward) {
      return this.reviewStatusType.equals(ReviewStatusType.APPROVED);
    }

    return true;
  }

  /**
   * Stores the caller's map itself, so later addTypedReviewCount calls write into that same map.
   */
  public ReviewApproveDTO withTypedReviewCounts(Map<String, Integer> typedReviewCounts) {
    this.typedReviewCounts = typedReviewCounts;
    return this;
  }

  /**
   * put replaces any count already stored for the same type key.
   */
  public ReviewApproveDTO addTypedReviewCount(ReviewType reviewType, Integer count) {
    this.typedReviewCounts.put(reviewType.getType(), count);
    return this;
  }

  public ReviewApproveDTO withAccumulatedReviewCount(Integer accumulatedReviewCount) {
    this.accumulatedReviewCount = accumulatedReviewCount;
    return this;
  }

  public ReviewApproveDTO withProductReviewCount(Integer productReviewCount) {
    this.productReviewCount = productReviewCount;
    return this;
  }

  public ReviewApproveDTO withRewardImmediately(boolean rewardImmediately) {
    this.rewardImmediately = rewardImmediately;
    return this;
  }

  public ReviewApproveDTO withRemovePreAddedRewardQueue(boolean removePreAddedRewardQueue) {
    this.removePreAddedRewardQueue = removePreAddedRewardQueue;
    return this;
  }

  public ReviewApproveDTO withTypedReviewWriteCounts(Map<String, Integer> typedReviewWriteCounts) {
    this.typedReviewWriteCounts = typedReviewWriteCounts;
    return this;
  }

  public ReviewApproveDTO withTypedProductReviewCounts(
      Map<String, Integer> typedProductReviewCounts) {
    this.typedProductReviewCounts = typedProductReviewCounts;
    return this;
  }

  public ReviewApproveDTO withTypedProductReviewWriteCounts(
      Map<String, Integer> typedProductReviewWriteCounts) {
    this.typedProductReviewWriteCounts = typedProductReviewWriteCounts;
    return this;
  }

  /**
   * Like the other with* methods, it overwrites the value and returns this for chaining.
   */
  public ReviewApproveDTO withAccumulatedReviewWriteCount(Integer accumulatedReviewWriteCount) {
    this.accumulatedReviewWriteCount = accumulatedReviewWriteCount;
    return this;
  }

}
