/*
 * Shared logic for review controllers: adding and editing reviews through forms, listing reviews
 * and review targets, showing a review with its comments, adding and removing comments, toggling
 * helpful votes and removing reviews. Each operation catches failures and returns them as an
 * ErrorDTO on its result object instead of throwing, so callers must check the result for an
 * error. Reads of single reviews and configs mostly go through the review cache service, while
 * writes go through the review and form services. voteFeedback refreshes the cached feedback after
 * writing so the count it returns includes the new vote.
 */
package io.lanrara.core.web.review;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.dto.ReviewCommentDTO;
import io.lanrara.core.review.dto.ReviewCommentListDTO;
import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.service.ReviewCacheService;
import io.lanrara.core.review.service.ReviewFormService;
import io.lanrara.core.review.service.ReviewService;
import io.lanrara.core.review.service.dto.ReviewAddAuthDTO;
import io.lanrara.core.review.service.dto.ReviewCommentResultDTO;
import io.lanrara.core.review.service.dto.ReviewFeedbackResultDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.review.service.dto.ReviewFormResultDTO;
import io.lanrara.core.review.service.dto.ReviewListDTO;
import io.lanrara.core.review.service.dto.ReviewOperationDTO;
import io.lanrara.core.review.service.dto.ReviewTargetDTO;
import io.lanrara.core.review.service.dto.ReviewViewDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.framework.web.controller.AbstractWebController;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.profile.core.domain.Customer;

public abstract class AbstractReviewController extends AbstractWebController {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "rcmReviewFormService")
    protected ReviewFormService reviewFormService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    /**
     * On success only the product and review ids are set on the result. On failure the same form
     * comes back with the error attached, so the view can show it again with the user's input.
     */
    public ReviewFormResultDTO addReview(ReviewForm form, Customer customer) {

        try {
            // A form already marked with an error is turned into a ReviewException; its error type
            // is mapped to ReviewErrorType, with VALIDATION_FAILURE when it maps to none.
            if (form.isError()) throw new ReviewException(EnumTypeUtil.getEnumType(ReviewErrorType.class, form.getError().getErrorType(), ReviewErrorType.VALIDATION_FAILURE));
            Review review;
            // A review id on the form means an edit of that review; without one a new review is
            // created.
            if (form.getReviewId() != null) {
                review = reviewFormService.modifyReview(form, customer);
            } else {
                review = reviewFormService.createReview(form, customer);
            }


            ReviewFormResultDTO result = new ReviewFormResultDTO();
            result.setProductId(review.getProductId());
            result.setReviewId(review.getId());
            return result;
        } catch (ReviewException e) {
            ReviewFormResultDTO result = new ReviewFormResultDTO();
            form.addGlobalError(e.getError().getMessage());
            form.withError(e.getError());
            result.setReviewForm(form);
            result.setError(new ErrorDTO(e));
            return result;
        }
    }

    /**
     * 폼 정보 전달
     */
    public ReviewForm getAddForm(Customer customer, Long productId, Long orderItemId) {

        // Checks run in a fixed order: product id, order item id, a known customer, whether the
        // order item is reviewable, the product's config, then the cached write permission. The
        // first failure ends the method with an error form that carries only the product id.
        try {
            if (productId == null) throw new ReviewException(ReviewErrorType.PRODUCT_IS_MISSING);
            if (orderItemId == null) throw new ReviewException(ReviewErrorType.INVALID_ORDER_ITEM);
            if (customer == null || customer.isAnonymous()) throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);
            OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);

            reviewService.validateReviewableOrderItem(customer, orderItem);

            ReviewConfigDTO config = getReviewConfigDTO(productId);
            // A product without a review config still gets a form, built with zero extra fields.
            if (config == null) {
                config = ReviewConfigDTO.builder().fieldCount(0).build();
            }

            ReviewAddAuthDTO auth = reviewCacheService.getReviewAddAuthDTO(customer, productId, orderItemId);
            if (auth == null) throw new ReviewException(ReviewErrorType.INVALID_ORDER_ITEM);
            // An auth without an order item id means the item isn't the customer's. One with an
            // id, for example 42, that is not writable means a review for it was already written.
            if (!auth.getWritable()) {
                if (auth.getOrderItemId() == null) throw new ReviewException(ReviewErrorType.NOT_OWNED_ORDER_ITEM);
                throw new ReviewException(ReviewErrorType.ALREADY_WRITE);
            }

            ReviewForm result = new ReviewForm().withConfig(config).withProductId(productId).withOrderItemId(orderItemId);
            result.setAfterReview(auth.getAfterReview());
            return result;
        } catch (ReviewException e) {
            return new ReviewForm(new ErrorDTO(e)).withProductId(productId);
        }
    }

    /**
     * Only the author may get the edit form, so customer must be non-null, since its id is
     * compared. The form is built from the stored review by the form service.
     */
    protected ReviewForm getModifyForm(Customer customer, Long reviewId) {
        try {
            ReviewDTO review = reviewCacheService.findReviewById(reviewId);
            if (review == null) throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
            if (!review.getCustomerId().equals(customer.getId())) throw new ReviewException(ReviewErrorType.NOT_OWNED_CUSTOMER);

            ReviewForm result = reviewFormService.generateAddForm(reviewId);
            return result;

        } catch (ReviewException e) {
            return new ReviewForm(new ErrorDTO(e));
        }
    }

    /**
     * An unknown product throws PRODUCT_IS_MISSING, but a known product may still give a null
     * config, which callers must handle as getAddForm does.
     */
    protected ReviewConfigDTO getReviewConfigDTO(Long productId) throws ReviewException {
        Product product = catalogService.findProductById(productId);
        if (product == null) throw new ReviewException(ReviewErrorType.PRODUCT_IS_MISSING);

        ReviewConfigDTO reviewConfig = reviewCacheService.findReviewConfigByProduct(product);
        return reviewConfig;
    }


    /**
     * The list methods catch every exception, not only review errors, so a listing page always
     * gets a result object.
     */
    protected ReviewListDTO getReviews(Long productId, Paging paging) {
        ReviewListDTO result;

        try {
            result = reviewFormService.getProductReviewListDTO(productId, paging);
        } catch (Exception e) {
            ErrorDTO error = this.getErrorDTO(e);
            result = new ReviewListDTO(error);
        }

        return result;
    }

    protected ReviewListDTO getMyReviews(Customer customer, Paging paging) {
        ReviewListDTO result;

        try {
            result = reviewFormService.getCustomerReviewListDTO(customer, paging, false);
        } catch (Exception e) {
            ErrorDTO error = this.getErrorDTO(e);
            result = new ReviewListDTO(error);
        }

        return result;
    }

    protected ReviewTargetDTO getMyReviewTargets(Customer customer, Paging paging) {
        ReviewTargetDTO result;


        try {
            result = reviewFormService.getCustomerReviewTargetDTO(customer, paging);

        } catch (Exception e) {

            ErrorDTO error = this.getErrorDTO(e);
            result = new ReviewTargetDTO(error);
        }

        return result;
    }

    /**
     * A ReviewException keeps its own error; any other exception becomes ERROR_DURING_VIEW_LIST,
     * even when it comes from a write such as remove.
     */
    private ErrorDTO getErrorDTO(Exception e) {
        ErrorDTO error;
        if (e instanceof ReviewException) {
            error = ((ReviewException) e).getError();
        } else {
            error = new ErrorDTO(ReviewErrorType.ERROR_DURING_VIEW_LIST);
        }
        return error;
    }

    /**
     * Another customer's review is still shown but flagged unmodifiable; only the author's copy
     * stays editable. Paging, review id and product id are kept on the error result too, so the
     * view can stay on the same page. The customer must be non-null, since its id is compared.
     */
    protected ReviewViewDTO getReviewDetail(Customer customer, Long productId, Long reviewId, Paging paging) {

        ReviewViewDTO result;

        try {
            ReviewDTO review = reviewCacheService.findReviewById(reviewId);
            if (review == null) throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
            if (!review.getCustomerId().equals(customer.getId())) review.setUnmodifiable(true);

            result = new ReviewViewDTO(review, paging, reviewId).withProductId(productId);
        } catch (Exception e) {
            ErrorDTO error = this.getErrorDTO(e);
            result = new ReviewViewDTO(error, paging, reviewId).withProductId(productId);
        }
        return result;
    }

    /**
     * Anonymous customers are rejected first. The detail lookup is reused to confirm the review
     * exists, and the comment is created and saved only when that lookup reports no error.
     */
    protected ReviewCommentResultDTO addComment(Customer customer, Long productId, Long reviewId, String contents, Paging paging) {

        ReviewCommentResultDTO commentResult = new ReviewCommentResultDTO();
        commentResult.setPaging(paging);
        commentResult.setReviewId(reviewId);

        try {

            if (customer == null || customer.isAnonymous()) throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);

            ReviewViewDTO result
                    = this.getReviewDetail(customer, productId, reviewId, paging);

            if (!result.isError()) {
                ReviewComment comment = reviewService.createReviewComment(reviewId);
                comment.setContents(contents);
                comment.setCustomer(customer);
                reviewService.saveReviewComment(comment);
                // Comment paging is reset to page 1 for the response after a new comment.
                commentResult.setCommentPaging(new Paging().withPage(1));
                commentResult.setSuccess(true);
                commentResult.setReviewCommentId(comment.getId());
            }
        } catch (ReviewException e) {
            commentResult.setError(this.getErrorDTO(e));
        }

        return commentResult;
    }


    /**
     * Comments are fetched only when the review itself loaded. commentCount is the size of the
     * list returned for this comment page, not a total across pages.
     */
    protected ReviewViewDTO getReviewDetailWithComment(Customer customer, Long productId, Long reviewId, Paging paging, Paging commentPaging) {
        ReviewViewDTO result
                = this.getReviewDetail(customer, productId, reviewId, paging);
        if (!result.isError()) {
            List<ReviewCommentDTO> comments = this.getReviewComments(customer, reviewId, commentPaging);
            result.setCommentCount(comments.size());
            result.setComments(comments);
            result.setCommentPaging(commentPaging);
        }

        return result;
    }

    protected List<ReviewCommentDTO> getReviewComments(Customer customer, Long reviewId, Paging commentPaging) {
        List<ReviewCommentDTO> comments = reviewFormService.getReviewComments(customer, reviewId, commentPaging);
        return comments;
    }

    protected ReviewCommentListDTO getReviewCommentListDTO(Customer customer, Long reviewId, Paging commentPaging) {

        return reviewFormService.getReviewCommentListDTO(customer, reviewId, commentPaging);

    }


    /**
     * Acts as a toggle. If this customer already has feedback on the review, it is removed and
     * helpful is reported as false, whatever the argument. For example, a customer who voted
     * helpful and now sends helpful=false has the vote removed, not switched. Otherwise new
     * feedback is saved with the given flag and the review's catalog. Any exception is wrapped
     * directly into an ErrorDTO rather than mapped through getErrorDTO.
     */
    public ReviewFeedbackResultDTO voteFeedback(Customer customer, Long productId, Long reviewId, boolean helpful, Paging paging) {

        ReviewFeedbackResultDTO result = new ReviewFeedbackResultDTO();
        result.setPaging(paging);
        result.setReviewId(reviewId);
        result.setProductId(productId);
        try {
            Review review = reviewService.findReviewById(reviewId);
            if (review == null) throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);

            ReviewFeedback feedback = reviewService.findReviewFeedback(review, customer);

            if (feedback != null) {
                reviewService.removeFeedback(feedback);
                result.setHelpFul(false);
            } else {
                feedback = reviewService.createReviewFeedback(review.getId());
                feedback.setCustomer(customer);
                feedback.setHelpful(helpful);
                feedback.setReview(review);
                feedback.setCatalog(review.getCatalog());
                reviewService.saveReviewFeedback(feedback);
                result.setHelpFul(helpful);
            }
            // The refresh must come before the read below; otherwise the helpful count could leave
            // out the vote just changed.
            reviewCacheService.refreshReviewFeedback(reviewId);

            ReviewFeedbackDTO feedbackDTO = reviewCacheService.findReviewFeedbackByReviewId(reviewId);

            result.setHelpfulCount(feedbackDTO.getHelpfulCount());

        } catch (Exception e) {
            result.setError(new ErrorDTO(e));
        }

        return result;
    }

    /**
     * Ownership is checked by comparing the review's customer entity with the caller. Failures go
     * through getErrorDTO, so a non-review exception is reported as ERROR_DURING_VIEW_LIST.
     */
    protected ReviewOperationDTO remove(Customer customer, Long productId, Long reviewId, Paging paging) {
        ReviewOperationDTO dto = new ReviewOperationDTO().withOperationId(reviewId).withPaging(paging).withReviewId(reviewId).withProductId(productId);
        try {
            Review review = reviewService.findReviewById(reviewId);
            if (review == null) throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
            if (!review.getCustomer().equals(customer)) throw new ReviewException(ReviewErrorType.NOT_OWNED_CUSTOMER);

            reviewService.remove(review);

            dto.setSuccess(true);
        } catch (Exception e) {
            dto.withError(this.getErrorDTO(e))
                    .withSuccess(false);
        }
        return dto;
    }

    /**
     * The comment and its ownership are checked before the parent review is loaded. The operation
     * id is the comment id, not the review id.
     */
    public ReviewOperationDTO removeComment(Customer customer, Long productId, Long reviewId, Long reviewCommentId, Paging paging) {
        ReviewOperationDTO dto = new ReviewOperationDTO().withOperationId(reviewCommentId).withPaging(paging).withReviewId(reviewId).withProductId(productId);
        try {
            ReviewComment reviewComment = reviewService.findReviewCommentById(reviewCommentId);
            if (reviewComment == null) throw new ReviewException(ReviewErrorType.REVIEW_COMMENT_NOT_FOUND);
            if (!reviewComment.getCustomer().equals(customer)) throw new ReviewException(ReviewErrorType.NOT_OWNED_CUSTOMER);
            Review review = reviewService.findReviewById(reviewId);

            if (review == null) throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
            reviewService.removeReviewComment(review, reviewComment);

            dto.setSuccess(true);
        } catch (Exception e) {
            dto.withError(this.getErrorDTO(e));
            dto.setSuccess(false);
        }

        return dto;
    }

    /**
     * Comment paging reads its own parameters, cPage, cPageSize and cPageListSize, with defaults
     * of 1, 20 and Paging.DEFAULT_PAGE_LIST_SIZE. For example, a request with only cPage=3 gets
     * page 3 with 20 comments per page.
     */
    protected Paging getCommentPaging(HttpServletRequest request) {
        Paging paging = new Paging();
        paging.setPage(NumberUtil.getInteger(request.getParameter("cPage"), 1));
        paging.setPageSize(NumberUtil.getInteger(request.getParameter("cPageSize"), 20));
        paging.setPageListSize(NumberUtil.getInteger(request.getParameter("cPageListSize"), Paging.DEFAULT_PAGE_LIST_SIZE));
        return paging;
    }
}
