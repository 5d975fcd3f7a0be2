/*
 * Controller methods for listing, writing, editing, removing and rating product reviews on behalf
 * of the customer held in CustomerState. The work is delegated to RatingService and
 * RatingViewService, and these methods only decide which view name, model attributes or JSON body
 * to return. The JSON variants reuse the view-returning handlers and then read the outcome back
 * from the model or from the ReviewForm, so they depend on the model keys and error marking those
 * handlers use. Edits and removals first load the review and check, through isOwnReview, that it
 * belongs to the current customer.
 */
package org.dalnovan.core.web.controller.catalog;

import io.lanrara.common.web.response.Paging;
import io.lanrara.framework.web.controller.AbstractWebController;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.rating.domain.ReviewDetail;
import io.lanrara.core.review.domain.ReviewFeedback;
import org.dalnovan.core.rating.domain.dto.ReviewDetailListDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import org.dalnovan.core.rating.service.RatingService;
import org.dalnovan.core.rating.service.RatingViewService;
import org.dalnovan.core.rating.service.exception.ReviewException;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.core.rating.service.type.ReviewErrorType;
import org.dalnovan.core.rating.service.type.ReviewType;
import org.dalnovan.core.web.controller.catalog.validator.RatingValidator;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

public class BroadleafRatingsController extends AbstractWebController {

    @Autowired
    protected RatingService ratingService;
    @Autowired
    protected RatingViewService ratingViewService;
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;
    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;
    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;
    @Resource(name = "rcmRatingValidator")
    protected RatingValidator ratingValidator;
    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    /**
     * These view names are non-final protected fields, so a subclass may replace them; every
     * view-returning path reads them through getFormView and getSuccessView.
     */
    protected String formView = "catalog/partials/reviewWrite";
    protected String successView = "modules/review";

    /**
     * Builds the paged review list for one product, filtered by rating type and review type, and
     * renders it under the model key "review" in the success view.
     */
    public String viewReviewList(HttpServletRequest request, Model model, RatingType ratingType,
                                 Long productId, ReviewType reviewType, Paging paging) {
        ReviewDetailListDTO list = ratingViewService.getReviewDetailListDTO(ratingType, productId, reviewType, paging);

        model.addAttribute("review", list);

        return getSuccessView();
    }

    public String viewCreateReviewForm(HttpServletRequest request, Model model,
                                       ReviewForm reviewForm) {
        Customer customer = CustomerState.getCustomer();

        // A ReviewException from the permission check or from arrangeReviewForm is attached to the
        // form, so the form view still renders and shows the error instead of the request failing.
        try {
            boolean allowed = ratingService.isAllowedCreateReviewDetail(customer, reviewForm.getRatingType(),
                    reviewForm.getProductId(), reviewForm.getOrderItemId());
            // A refusal from the service is reported as REVIEW_ALREADY_EXIST, whatever the
            // underlying reason for the refusal.
            if (!allowed) {
                throw new ReviewException(ReviewErrorType.REVIEW_ALREADY_EXIST);
            }

            // arrangeReviewForm may return a different form instance, and that instance is the one
            // rendered.
            reviewForm = ratingService.arrangeReviewForm(reviewForm);
        }catch (ReviewException e) {
            reviewForm.setError(e.getError());
        }

        model.addAttribute("reviewForm", reviewForm);

        return getFormView();
    }

    /**
     * On success this redirects with a one-time flash flag and the new review id as a redirect
     * attribute. On a ReviewException it re-renders the create form through viewCreateReviewForm,
     * which runs the permission check again.
     */
    public String createReviewDeail(HttpServletRequest request, HttpServletResponse response, Model model, ReviewForm reviewForm, BindingResult result, RedirectAttributes ra) {
        try {
            ReviewDetail reviewDetail = ratingService.createReviewDetail(reviewForm);

            ra.addFlashAttribute("result", true);
            ra.addAttribute("reviewDetailId", reviewDetail.getId());

            // Leading slashes and backslashes are stripped before the "redirect:/" prefix is
            // added, so a redirectUrl of "//reviews" or "\\reviews" yields "redirect:/reviews"
            // rather than a target that begins with two slashes.
            return "redirect:/"+ String.valueOf(reviewForm.getRedirectUrl()).replaceFirst("^[/\\\\]+", "");
        }catch (ReviewException e) {
            // The exception may carry its own form, and getReviewFormFromException prefers that
            // form over the submitted one.
            reviewForm = getReviewFormFromException(reviewForm, e);

            return viewCreateReviewForm(request, model, reviewForm);
        }
    }

    public String processSubmitCreateReviewDetailJson(HttpServletRequest request,
                                                      HttpServletResponse response, Model model, ReviewForm form, BindingResult result, RedirectAttributes ra) {
        JsonResponse jsonResponse = new JsonResponse(response);

        // check binding result
        if (result.hasErrors()) {
            return jsonResponse.with("result", false)
                    .with("errorMsg", ReviewErrorType.REVIEW_CREATE_EXCEPTION.getTranslatedType())
                    .done();
        }

        String returnPath = createReviewDeail(request,response,model,form,result,ra);

        // Failure is detected through the form's error state, not through the returned string,
        // which on failure is the form view name rather than a redirect.
        if (form.isError()) {

            return jsonResponse.with("result", false)
                    .with("errorMsg", form.getError().getMessage())
                    .done();
        }

        // On success the reply carries the "redirect:/..." string built above as its redirectUrl.
        return jsonResponse.with("result", true)
                .with("redirectUrl", returnPath)
                .done();
    }

    public String viewUpdateReviewForm(HttpServletRequest request, Model model,
                                       ReviewForm reviewForm, Long reviewDetailId) {
        try {
            ReviewDetail review = ratingService.findReviewById(reviewDetailId);

            if (review == null) {
                throw new ReviewException(ReviewErrorType.REVIEW_NOT_EXIST, reviewForm);
            }
            if (!isOwnReview(review)) {
                throw new ReviewException(ReviewErrorType.CUSTOMER_NOT_MATCH, reviewForm);
            }
            // available to not changeable
            reviewForm.setCustomer(review.getCustomer());
            reviewForm.setProductId(review.getRatingSummary().getProductId());
            reviewForm.setRating(review.getRatingDetail().getRating());
            reviewForm.setReviewAssets(review.getReviewAssets());
            reviewForm.setReviewText(review.getReviewText());
            reviewForm.setReviewTitle(review.getReviewTitle());
            reviewForm.setOrderItemId(review.getOrderItemId());
            reviewForm.setRatingType(review.getRatingSummary().getRatingType().getType());

            // not changeable
            reviewForm = ratingService.arrangeReviewForm(reviewForm);

            // adjust changeable
            reviewForm.setReviewId(review.getId());
            reviewForm.setReviewTitle(review.getReviewTitle());
            reviewForm.setReviewText(review.getReviewText());
            reviewForm.setRating(review.getRatingDetail().getRating());

            // result is true only when the review exists, belongs to the current customer, and was
            // arranged without a ReviewException.
            model.addAttribute("result",true);
        }catch (ReviewException e) {
            reviewForm = getReviewFormFromException(reviewForm, e);

            model.addAttribute("result", false);
        }

        model.addAttribute("reviewForm", reviewForm);

        return getFormView();
    }

    /**
     * Returns the form carried by the exception, unchanged, when there is one; otherwise it sets
     * the exception's error on the submitted form and returns that form.
     */
    private ReviewForm getReviewFormFromException(ReviewForm reviewForm, ReviewException e) {
        if (e.getReviewForm() == null) {
            reviewForm.setError(e.getError());
        }else {
            reviewForm = e.getReviewForm();
        }
        return reviewForm;
    }

    /**
     * On success this renders the success view with result true and the form's redirectUrl. A
     * missing or foreign review, or a ReviewException from the update, re-renders the form view
     * with result false.
     */
    public String updateReviewDetail(HttpServletRequest request, HttpServletResponse response, Model model, ReviewForm reviewForm, Long reviewDetailId, BindingResult result, RedirectAttributes ra) {
        try {
            ReviewDetail review = ratingService.findReviewById(reviewDetailId);

            if (review == null) {
                throw new ReviewException(ReviewErrorType.REVIEW_NOT_EXIST, reviewForm);
            }
            if (!isOwnReview(review)) {
                throw new ReviewException(ReviewErrorType.CUSTOMER_NOT_MATCH, reviewForm);
            }

            ratingService.updateReviewDetail(review,reviewForm);

            model.addAttribute("result", true);
            model.addAttribute("reviewForm", reviewForm);
            model.addAttribute("redirectUrl", reviewForm.getRedirectUrl());

            return getSuccessView();
        }catch (ReviewException e) {
            reviewForm = getReviewFormFromException(reviewForm, e);
            model.addAttribute("result", false);
            model.addAttribute("reviewForm", reviewForm);

            return getFormView();
        }
    }

    public String processSubmitUpdateReviewDetailJson(HttpServletRequest request,
                                                                HttpServletResponse response, Model model, ReviewForm reviewForm, Long reviewDetailId, BindingResult result, RedirectAttributes ra) {
        JsonResponse jsonResponse = new JsonResponse(response);

        // updateReviewDetail sets the model key "result" on both its success path and its
        // ReviewException path, so the value is read back here and the view name is discarded.
        updateReviewDetail(request,response,model,reviewForm,reviewDetailId,result,ra);
        jsonResponse.with("result", model.asMap().get("result"));

        // redirectUrl comes from the submitted form even when the update failed.
        return jsonResponse.with("redirectUrl", reviewForm.getRedirectUrl()).done();
    }

    public String processRemoveItem(HttpServletRequest request, HttpServletResponse response, Model model, Long reviewId) {
        // The JSON starts with result false and is switched to true only after removal succeeds;
        // any exception, including one from the lookup, is reported as REVIEW_REMOVE_EXCEPTION.
        JsonResponse jsonResponse = new JsonResponse(response).with("result", false);
        try {
            ReviewDetail review = ratingService.findReviewById(reviewId);

            if (review == null) {
                return jsonResponse.with("errorMsg", ReviewErrorType.REVIEW_NOT_EXIST.getTranslatedType()).done();
            }
            if (!isOwnReview(review)) {
                return jsonResponse.with("errorMsg", ReviewErrorType.CUSTOMER_NOT_MATCH.getTranslatedType()).done();
            }

            ratingService.removeReviewItem(review);
        }catch (Exception e) {
            e.printStackTrace();

            return jsonResponse.with("errorMsg", ReviewErrorType.REVIEW_REMOVE_EXCEPTION.getTranslatedType()).done();
        }

        return jsonResponse.with("result", true).done();
    }

    public String processFeedbackItem(HttpServletRequest request, HttpServletResponse response, Model model, Long reviewId, Boolean isHelpful) {
        JsonResponse jsonResponse = new JsonResponse(response).with("result", false);
        Customer customer = CustomerState.getCustomer();

        // Anonymous customers are refused. A customer who already has any feedback on this review
        // is refused a second mark, so through this check each customer records one helpful or
        // unhelpful mark per review.
        if (customer.isAnonymous()) {
            return jsonResponse.with("errorMsg", ReviewErrorType.FEEDBACK_NEED_LOGIN.getTranslatedType()).done();
        }
        List<ReviewFeedback> reviewFeedbacks = ratingService.getReviewFeedbacks(reviewId, customer);
        if (CollectionUtils.isNotEmpty(reviewFeedbacks)) {
            return jsonResponse.with("errorMsg", ReviewErrorType.FEEDBACK_ALREADY_EXIST.getTranslatedType()).done();
        }

        ratingService.markReviewHelpful(reviewId, customer, isHelpful);

        return jsonResponse.with("result", true).done();
    }

    public String getFormView() {
        return formView;
    }

    public String getSuccessView() {
        return successView;
    }

    /**
     * Ownership holds only when the review's customer id equals the current customer's id,
     * compared with equals; the review must have a customer with an id.
     */
    public Boolean isOwnReview(ReviewDetail review) {
        Customer customer = CustomerState.getCustomer();
        return review.getCustomer().getId().equals(customer.getId());
    }
}
