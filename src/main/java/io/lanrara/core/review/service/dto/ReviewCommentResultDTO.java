/*
 * Response holder for review comment operations, reporting the review, the comment and separate
 * paging for reviews and for comments.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReviewCommentResultDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected Boolean success;

    protected Long reviewId;

    protected Paging paging;

    protected Long reviewCommentId;

    protected Paging commentPaging;

    /**
     * True only when success is TRUE and the error is null or not flagged; a null success yields
     * false.
     */
    public Boolean getSuccess() {
        return Boolean.TRUE.equals(success) && (error == null || !error.isError());
    }
}
