package org.dalnovan.core.rating.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.review.service.dto.ReviewForm;

import org.dalnovan.core.rating.service.type.ReviewErrorType;

/**
 * Failure of a rating or review operation, with the review form it concerns when there is one
 * (the form then carries the error as well).
 */
public class ReviewException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    protected ReviewForm reviewForm;

    /**
     * Use this constructor when no form is involved; getReviewForm then returns null.
     */
    public ReviewException(ReviewErrorType errorType) {
        super(errorType);
    }

    public ReviewException(ReviewErrorType errorType, ReviewForm reviewForm) {
        super(errorType);
        // A null form is accepted; no error is recorded anywhere and the field stays null.
        if (reviewForm != null) {
            reviewForm.setError(new ErrorDTO(errorType));
        }
        this.reviewForm = reviewForm;
    }

    public ReviewForm getReviewForm() {
        return reviewForm;
    }
}
