/*
 * Holds a review's detail view or its error, keeping the page paging and the review id in both
 * cases. The product id and the comment page (list, count and comment paging) are filled in after
 * construction through withProductId and the setters.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.review.dto.ReviewCommentDTO;
import io.lanrara.core.review.dto.ReviewDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * A review's detail page: the review, the product it belongs to, its comments a page at a time,
 * or the error of the request.
 */
public class ReviewViewDTO implements Serializable {

    protected Long reviewId;
    protected Long productId;
    protected ReviewDTO review;
    protected Paging paging;
    protected int commentCount;
    /**
     * Comments start as an empty list and commentCount at zero until the setters run; commentCount
     * is set on its own, so it need not equal comments.size().
     */
    protected List<ReviewCommentDTO> comments = new ArrayList<>();
    protected Paging commentPaging;
    protected ErrorDTO error = new ErrorDTO(null, HttpStatus.OK.value());

    public ReviewViewDTO(ReviewDTO review, Paging paging, Long reviewId) {
        this.review = review;
        this.paging = paging;
        this.reviewId = reviewId;
    }

    /**
     * Error form: review stays null, but reviewId and paging are still kept.
     */
    public ReviewViewDTO(ErrorDTO error, Paging paging, Long reviewId) {
        this.error = error;
        this.paging = paging;
        this.reviewId = reviewId;
    }

    /**
     * Returns this so it can be chained onto either constructor, e.g. new ReviewViewDTO(review,
     * paging, 7L).withProductId(3L).
     */
    public ReviewViewDTO withProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public boolean isError() {
        return error != null && error.isError();
    }

    public Long getReviewId() {
        return reviewId;
    }

    public Long getProductId() {
        return productId;
    }

    public ReviewDTO getReview() {
        return review;
    }

    public Paging getPaging() {
        return paging;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<ReviewCommentDTO> getComments() {
        return comments;
    }

    public void setComments(List<ReviewCommentDTO> comments) {
        this.comments = comments;
    }

    public Paging getCommentPaging() {
        return commentPaging;
    }

    public void setCommentPaging(Paging commentPaging) {
        this.commentPaging = commentPaging;
    }

    public ErrorDTO getError() {
        return error;
    }
}
