/*
 * Response holder that returns a ReviewForm together with review and product IDs and paging, and
 * defines no success flag.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReviewFormResultDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected Long reviewId;

    protected Long productId;

    protected ReviewForm reviewForm;

    protected Paging paging;


}
