/*
 * Declares the data access operations for reviews and the records attached to them: comments,
 * helpful feedback, assets, field values, configurations and per-product summaries. It also covers
 * lookups of the order items a customer may review. Methods are grouped per entity into create,
 * find or get, save and remove. List and count queries take a Paging argument next to their key,
 * which is a product id, a customer, a review summary or a review id.
 */
package io.lanrara.core.review.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.dto.ReviewSummaryCalculateDTO;

import java.util.List;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewDao {
    Review findReviewById(Long id);
    /**
     * Three overloads list reviews keyed by product id, by summary or by customer. Only the
     * product and customer keys have matching count methods, getReviewTotalCountByProductId and
     * getReviewTotalCountByCustomer, and both take the same Paging.
     */
    List<Review> getReviews(Long productId, Paging paging);
    List<Review> getReviews(ReviewSummary reviewSummary, Paging paging);
    List<Review> getReviews(Customer customer, Paging paging);
    Review createReview();
    /**
     * When flush is true, the save is flushed at once.
     */
    Review save(Review review, boolean flush);
    void remove(Review review);
    ReviewSummary createReviewSummary();
    ReviewSummary saveReviewSummary(ReviewSummary reviewSummary);
    List<ReviewComment> getReviewComments(Long reviewId, Paging paging);
    ReviewComment saveReviewComment(ReviewComment reviewComment);
    void removeReviewComment(ReviewComment reviewComment);
    List<ReviewConfig> getAvailableReviewConfigs();
    String getConfigVersionCode(Long reviewConfigId);
    ReviewConfig findReviewConfigById(Long id);
    String getReviewVersionCode(Long id);
    /**
     * When approvedOnly is true, only approved reviews are counted and summed.
     */
    ReviewSummaryCalculateDTO getReviewSummaryCalculateDTO(ReviewSummary reviewSummary, boolean approvedOnly);
    Integer getCommentCount(Long reviewId);
    ReviewComment findReviewCommentById(Long id);
    ReviewFeedback findReviewFeedback(Review review, Customer customer);
    void removeReviewFeedback(ReviewFeedback feedback);
    ReviewFeedback saveReviewFeedback(ReviewFeedback feedback);
    Integer getReviewFeedbackCount(Long reviewId, boolean helpful);
    ReviewComment createReviewComment();
    ReviewFeedback createReviewFeedback();
    ReviewSummary findReviewSummary(Long productId);
    ReviewFieldValue createReviewFieldValue();
    ReviewField findReviewFieldById(Long id);
    ReviewAsset createReviewAsset();
    ReviewFieldValue findReviewFieldValue(Review review, ReviewField reviewField);
    /**
     * Looks an asset up by its owning review and its URL, the two columns that ReviewAssetImpl
     * marks with IndexField.
     */
    ReviewAsset getReviewAsset(Review review, String url);
    void removeReviewAsset(ReviewAsset reviewAsset);
    ReviewAsset findReviewAsset(Long id);
    /**
     * afterReview true finds a review with the afterReview flag set; false finds one without it, a
     * stored null counting as false.
     */
    Review findReview(Long customerId, Long productId, Long orderItemId, boolean afterReview);
    /**
     * The plural form filters a customer's reviewable order items by product id, while
     * getReviewableOrderItem below fetches a single one by order item id.
     */
    List<OrderItem> getReviewableOrderItems(Customer customer, Long productId);
    Integer getReviewTotalCountByProductId(Long productId, Paging paging);
    Integer getReviewTotalCountByCustomer(Customer customer, Paging paging);
    Review findReviewByExternalId(String externalId);
    List<ReviewFieldValue> getReviewFieldValues(Long reviewId);
    OrderItem getReviewableOrderItem(Customer customer, Long orderItemId);
}
