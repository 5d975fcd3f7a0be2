package io.lanrara.core.review.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.review.service.type.ReviewErrorType;

/**
 * Failure of a review operation; keeps the concrete error type so handlers can branch on it.
 */
public class ReviewException extends ErrorTypeException {

    protected ReviewErrorType reviewErrorType;

    public ReviewException(ReviewErrorType reviewErrorType) {
        super(reviewErrorType);
        // Kept in its own typed field, so getReviewErrorType needs no cast from what the
        // superclass holds.
        this.reviewErrorType = reviewErrorType;
    }

    public ReviewErrorType getReviewErrorType() {
        return reviewErrorType;
    }
}
