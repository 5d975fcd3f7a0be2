/*
 * Response holder for a page of a product's reviews, with the viewing customer, whether that
 * customer may add a review, and for which order item.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.profile.core.service.dto.CustomerDTO;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class ReviewListDTO implements ResponseHolder {

    protected List<ReviewDTO> reviews;

    protected Long productId;

    protected CustomerDTO customer;

    protected Paging paging;

    protected ErrorDTO error = new ErrorDTO();

    @Schema(description = "이 상품에 상품평을 작성할 권한이 있는지")
    protected Boolean ableAddReview;

    @Schema(description = "작성할 주문 상품 중 가장 최근 ID, After Review 일 경우 어떤 OrderItem 에 대한 건지")
    protected Long orderItemId;

    @Schema(description = "작성할 수 있는 상품평이 한달 후기인지")
    protected Boolean afterReview;

    /**
     * Builds a listing; error keeps its default empty ErrorDTO, and the three permission fields
     * stay null until set.
     */
    public ReviewListDTO(List<ReviewDTO> reviews, Long productId, CustomerDTO customer, Paging paging) {
        this.reviews = reviews;
        this.productId = productId;
        this.customer = customer;
        this.paging = paging;
    }

    /**
     * Builds an error-only response; reviews, product, customer and paging stay null.
     */
    public ReviewListDTO(ErrorDTO error) {
        this.error = error;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }
}
