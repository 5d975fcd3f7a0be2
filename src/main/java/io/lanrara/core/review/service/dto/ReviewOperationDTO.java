/*
 * Response holder for a review create, update or delete, returning an operation ID, the affected
 * review and product, paging and a success flag. The fluent with methods set fields and return the
 * same instance for chaining.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReviewOperationDTO implements ResponseHolder {

    protected Long operationId;

    protected ErrorDTO error = new ErrorDTO();

    protected Paging paging;

    protected Long reviewId; // 리뷰 등록/수정/삭제를 성공한경우 ID

    protected Long productId;

    protected Boolean success;

    public ReviewOperationDTO withOperationId(Long operationId) {
        this.operationId = operationId;

        return this;
    }

    public ReviewOperationDTO withError(ErrorDTO error) {
        this.error = error;

        return this;
    }

    public ReviewOperationDTO withPaging(Paging paging) {
        this.paging = paging;

        return this;
    }

    public ReviewOperationDTO withReviewId(Long reviewId) {
        this.reviewId = reviewId;

        return this;
    }

    public ReviewOperationDTO withProductId(Long productId) {
        this.productId = productId;

        return this;
    }

    public ReviewOperationDTO withSuccess(Boolean success) {
        this.success = success;

        return this;
    }

    /**
     * Reports true only when success is TRUE and error is null or not flagged, so
     * withSuccess(true) alone is not enough once an error is set.
     */
    public Boolean getSuccess() {
        return Boolean.TRUE.equals(success) && (error == null || !error.isError());
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }
}
