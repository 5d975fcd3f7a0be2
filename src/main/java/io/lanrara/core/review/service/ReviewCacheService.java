/*
 * Declares the cached lookups for reviews, review configs and review feedback, with refresh
 * methods that reload cached entries. It also builds ReviewAddAuthDTO values for a customer,
 * product and order item, and renders a config from a version code.
 */
package io.lanrara.core.review.service;

import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.service.dto.ReviewAddAuthDTO;
import io.lanrara.core.review.service.exception.ReviewException;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewCacheService {
    ReviewDTO findReviewById(Long reviewId);

    ReviewDTO addReviewToCache(ReviewDTO reviewDTO);

    ReviewDTO refreshReview(Long reviewId);

    /**
     * 상품의 리뷰 설정
     */
    ReviewConfigDTO findReviewConfigByProduct(Product product);

    ReviewConfigDTO findReviewConfigById(Long reviewConfigId);

    ReviewConfigDTO addReviewConfigToCache(ReviewConfigDTO reviewConfigDTO);

    void refreshReviewConfigs(boolean deleteCallbackProcess);

    ReviewFeedbackDTO findReviewFeedbackByReviewId(Long reviewId);

    void refreshReviewFeedback(Long reviewId);

    /**
     * This is the only method here that declares ReviewException, so callers must handle it.
     */
    ReviewAddAuthDTO getReviewAddAuthDTO(Customer customer, Long productId, Long orderItemId) throws ReviewException;

    ReviewConfigDTO render(String versionCode, ReviewConfig reviewConfig);
}
