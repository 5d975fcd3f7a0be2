/*
 * Declares the review operations the pages call: building and checking the write form, creating or
 * changing a review for a given customer, and reading paged review, target, summary and comment
 * data. Failures the caller must handle come out as ReviewException, whose ReviewErrorType carries
 * the HTTP status to answer with.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.dto.ReviewCommentDTO;
import io.lanrara.core.review.dto.ReviewCommentListDTO;
import io.lanrara.core.review.dto.ReviewSummaryDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.review.service.dto.ReviewListDTO;
import io.lanrara.core.review.service.dto.ReviewTargetDTO;
import io.lanrara.core.review.service.exception.ReviewException;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.validation.BindingResult;

/**
 * The review pages' side of the reviews: the write form, writing and changing a review, and the
 * lists of a product's reviews, a customer's reviews and the items a customer may review.
 */
public interface ReviewFormService {

    ReviewForm generateAddForm(Long reviewId) throws ReviewException;

    /**
     * Checks a submitted form against the Spring BindingResult that holds its binding errors;
     * unlike the write methods, it declares no ReviewException.
     */
    ReviewForm validatedAddForm(ReviewForm reviewForm, BindingResult result);

    Review modifyReview(ReviewForm form, Customer customer) throws ReviewException;

    Review createReview(ReviewForm form, Customer customer) throws ReviewException;

    ReviewListDTO getProductReviewListDTO(Long productId, Paging paging);

    /**
     * The approveOnly flag is what sets this apart from the id overload below, which takes no such
     * flag.
     */
    ReviewListDTO getCustomerReviewListDTO(Customer customer, Paging paging, boolean approveOnly);

    ReviewListDTO getCustomerReviewListDTO(Long customerId, Paging paging);

    ReviewTargetDTO getCustomerReviewTargetDTO(Long customerId, Paging paging);

    ReviewTargetDTO getCustomerReviewTargetDTO(Customer customer, Paging paging);

    ReviewSummaryDTO findReviewSummaryDTO(Long productId);

    ReviewCommentListDTO getReviewCommentListDTO(Customer customer, Long reviewId, Paging paging);

    List<ReviewCommentDTO> getReviewComments(Customer loggedInCustomer, Long reviewId, Paging paging);

}
