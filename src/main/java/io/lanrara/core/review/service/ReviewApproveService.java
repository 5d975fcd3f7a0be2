package io.lanrara.core.review.service;

import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

/**
 * 리뷰 승인 관련 서비스
 */
public interface ReviewApproveService {
    /**
     * 리뷰 승인 처리
     */
    Review processApprove(Review review, ReviewStatusType status, ReviewType reviewType, boolean removePreAddedRewardQueue, boolean createdNow) throws ReviewException;
}
