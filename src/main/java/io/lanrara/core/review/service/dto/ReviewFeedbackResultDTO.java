/*
 * Response holder for a review helpfulness vote, reporting the review, its product, the caller's
 * helpful flag and a helpful count.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReviewFeedbackResultDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected Boolean success;

    protected Long reviewId;

    protected Long productId;

    protected Boolean helpFul;

    protected Integer helpfulCount;

    protected Paging paging;

    /**
     * Reports true only for a TRUE success with no flagged error, so a set error overrides a TRUE
     * success.
     */
    public Boolean getSuccess() {
        return Boolean.TRUE.equals(success) && (error == null || !error.isError());
    }
}
