package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.core.review.service.type.ReviewStatusType;

/**
 * One moderation step of a review: the status it was given and the administrator's note.
 */
public interface ReviewInspection extends Historical {

    /**
     * Must be set: the implementation maps this link as optional = false.
     */
    Review getReview();

    void setReview(Review review);

    ReviewStatusType getReviewStatusType();

    void setReviewStatusType(ReviewStatusType reviewStatusType);

    String getComment();

    void setComment(String comment);

}
