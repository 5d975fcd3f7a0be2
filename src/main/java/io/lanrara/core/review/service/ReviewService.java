/*
 * Declares the persistence and query operations behind reviews, review summaries, comments,
 * feedback, field values and assets, along with counts and reviewable order item checks. The
 * create methods hand back new entities that the caller fills before passing them to the matching
 * save method, as ReviewFormServiceImpl does with createReview, createReviewSummary and
 * createReviewFieldValue.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewStatusType;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewService {

	Review findReviewById(Long reviewId);

	Review findReviewByExternalId(String externalId);

	List<Review> getReviews(Long productId, Paging paging);

	List<Review> getReviews(ReviewSummary reviewSummary, Paging paging);

	List<Review> getReviews(Customer customer, Paging paging);

	/**
	 * ReviewFormServiceImpl sets every field on the returned review, then calls save(review,
	 * true).
	 */
	Review createReview();

	/**
	 * When flush is true, the save is flushed at once.
	 */
	Review save(Review review, boolean flush);

	void remove(Review review);

	/**
	 * ReviewFormServiceImpl calls this only when findReviewSummary returned null, and it saves the
	 * result before any review refers to it.
	 */
	ReviewSummary createReviewSummary(Product product);

	ReviewSummary calculate(ReviewSummary reviewSummary);

	List<ReviewComment> getReviewComments(Long reviewId, Paging paging);

	ReviewComment addReviewComment(ReviewComment reviewComment);

	void removeReviewComment(ReviewComment comment);

	void removeReviewComment(Review review, ReviewComment comment);

	List<ReviewConfig> getAvailableReviewConfigs();

	String getConfigVersionCode(Long id);

	ReviewConfig findReviewConfigById(Long id);

	String getReviewVersionCode(Long id);

	Integer getCommentCount(Long reviewId);

	ReviewComment findReviewCommentById(Long id);

	ReviewFeedback findReviewFeedback(Review review, Customer member);

	void removeFeedback(ReviewFeedback reviewFeedback);

	ReviewFeedback createReviewFeedback(Long reviewId) throws ReviewException;

	ReviewFeedback saveReviewFeedback(ReviewFeedback reviewFeedback);

	ReviewFeedbackDTO getReviewFeedbackCount(Long reviewId);

	ReviewComment createReviewComment(Long reviewId) throws ReviewException;

	ReviewComment saveReviewComment(ReviewComment comment);

	ReviewSummary findReviewSummary(Long productId);

	ReviewSummary saveReviewSummary(ReviewSummary summary);

	/**
	 * Called for new reviews, and on edits when findReviewFieldValue gives null. The caller then
	 * sets a rate score or subjective text on the returned value.
	 */
	ReviewFieldValue createReviewFieldValue(Review review, ReviewField reviewField);

	ReviewField findReviewFieldById(Long reviewFieldId);

	ReviewAsset createReviewAsset(Review review);

	/**
	 * ReviewFormServiceImpl treats a null result as having no stored value for this field.
	 */
	ReviewFieldValue findReviewFieldValue(Review review, ReviewField reviewField);

	/**
	 * ReviewFormServiceImpl treats null as the URL not being attached. It uses this to skip
	 * duplicate uploads on edits and to ignore removals of unknown URLs.
	 */
	ReviewAsset findReviewAsset(Review review, String assetUrl);

	void removeReviewAsset(ReviewAsset asset);

	ReviewAsset findReviewAsset(Long id);

	/**
	 * afterReview true finds a review with the afterReview flag set; false finds one without it, a
	 * stored null counting as false.
	 */
	Review findReview(Long customerId, Long productId, Long orderItemId, boolean afterReview);

	/**
	 * ReviewFormServiceImpl passes a null product id when listing a customer's review targets.
	 */
	List<OrderItem> getReviewableOrderItems(Customer customer, Long productId);

	void validateReviewableOrderItem(Customer customer, OrderItem orderItem) throws ReviewException;

	boolean isReviewableOrderItem(Customer customer, Long orderItemId);

	/**
	 * ReviewFormServiceImpl passes checkApproved true for product lists and then gives the result
	 * to paging.init.
	 */
	Integer getReviewTotalCountByProductId(Long productId, Paging paging, boolean checkApproved);

	/**
	 * ReviewFormServiceImpl passes its approveOnly flag here as checkApproved.
	 */
	Integer getReviewTotalCountByCustomer(Customer customer, Paging paging, boolean checkApproved);

	Map<String, Integer> getTypedReviewTotalCountByCustomer(Customer customer, ReviewStatusType reviewStatusType);

	Integer getFirstReviewTotalCountByCustomer(Customer customer);

	boolean isAdditionalInfoReview(Long reviewId);

	Map<String, Integer> getTypedReviewTotalCountByProduct(Long productId, ReviewStatusType reviewStatusType);

}
