/*
 * Implements the rating and review service by passing persistence to the rating summary and review
 * detail DAOs, and uses catalog and order item lookups to fill review forms. Methods that write
 * run in a "rcmTransactionManager" transaction; most reads call a DAO directly. Creating a review
 * runs in this order: eligibility check, get or create the product's summary, build the detail,
 * save it through the summary, read it back, then raise a webhook event. Approval status, preview
 * permission and reward credits come from system properties resolved through BLCSystemProperty on
 * each call.
 */
package org.dalnovan.core.rating.service;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ReviewEndpointType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.rating.dao.RatingSummaryDao;
import org.dalnovan.core.rating.dao.ReviewDetailDao;
import org.dalnovan.core.rating.domain.RatingDetail;
import org.dalnovan.core.rating.domain.RatingSummary;
import io.lanrara.core.review.domain.ReviewAsset;
import org.dalnovan.core.rating.domain.ReviewDetail;
import org.dalnovan.core.rating.domain.ReviewDetailApprove;
import io.lanrara.core.review.domain.ReviewFeedback;
import org.dalnovan.core.rating.domain.dto.RatingSummaryDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import org.dalnovan.core.rating.service.exception.ReviewException;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.core.rating.service.type.ReviewErrorType;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.dalnovan.core.rating.service.type.ReviewType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The default implementation of {@link RatingService}.
 */
@Service("blRatingService")
public class RatingServiceImpl implements RatingService {
    /**
     * Summaries are created, saved and refreshed through this DAO, and new review details reach
     * storage by saving their owning summary here.
     */
    @Resource(name = "blRatingSummaryDao")
    protected RatingSummaryDao ratingSummaryDao;

    @Resource(name = "blReviewDetailDao")
    protected ReviewDetailDao reviewDetailDao;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteRatingSummary(RatingSummary ratingSummary) {
        ratingSummaryDao.deleteRatingSummary(ratingSummary);
    }

    /**
     * Each call appends a new feedback entry to the review, whatever feedback the same customer
     * has already given.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void markReviewHelpful(Long reviewId, Customer customer, Boolean helpful) {
        ReviewDetail reviewDetail = reviewDetailDao.readReviewDetailById(reviewId);
        // An unknown review id is ignored without error, and no feedback is created.
        if (reviewDetail != null) {
            ReviewFeedback reviewFeedback = reviewDetailDao.createFeedback();
            reviewFeedback.setCustomer(customer);
            reviewFeedback.setHelpful(helpful);
            reviewFeedback.setReviewDetail(reviewDetail);
            reviewDetail.getReviewFeedback().add(reviewFeedback);
            // The feedback is stored by saving its owning review detail, not through a save call
            // of its own.
            reviewDetailDao.saveReviewDetail(reviewDetail);
        }
    }

    @Override
    public RatingSummary readRatingSummary(Long productId, RatingType ratingType) {
        return ratingSummaryDao.readRatingSummary(ratingType, productId);
    }

    @Override
    public Map<Long, RatingSummary> readRatingSummaries(List<Long> itemIds, RatingType type) {
        List<RatingSummary> ratings = ratingSummaryDao.readRatingSummaries(itemIds, type);
        Map<Long, RatingSummary> ratingsMap = new HashMap<>();
        for (RatingSummary ratingSummary : ratings) {
            ratingsMap.put(ratingSummary.getProductId(), ratingSummary);
        }
        return ratingsMap;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public RatingSummary saveRatingSummary(RatingSummary ratingSummary) {
        return ratingSummaryDao.saveRatingSummary(ratingSummary);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewDetail createReviewDetail(ReviewForm form) throws ReviewException {
        // When the form carries no customer, the current customer from CustomerUtil is used.
        Customer customer = form.getCustomer() != null ? form.getCustomer() : CustomerUtil.getCustomer();
        boolean allowed = isAllowedCreateReviewDetail(customer, form.getRatingType(), form.getProductId(), form.getOrderItemId());
        // A false result means a review already exists for this customer, rating type, product and
        // order item. The check can also throw for a preview that is not allowed, or for a missing
        // order item id.
        if (allowed == false) {
            throw new ReviewException(ReviewErrorType.REVIEW_ALREADY_EXIST, form);
        }

        // A summary created here is not saved yet; the summary save below persists it together
        // with the new review.
        RatingSummary ratingSummary = getOrCreateRatingSummary(form.getProductId(), form.getRatingType());
        RatingDetail ratingDetail = ratingSummaryDao.createDetail(form.getRating(), customer);
        ReviewStatusType reviewStatusType = getInitialReviewStatusType();

        ReviewDetail reviewDetail = reviewDetailDao.create();

        List<ReviewAsset> reviewAssets = new ArrayList<>();
        // A null asset list gives an empty list. Each asset's back-reference is pointed at the new
        // detail before it is attached.
        for (ReviewAsset reviewAsset : CollectionUtils.emptyIfNull(form.getReviewAssets())) {
            reviewAsset.setReviewDetail(reviewDetail);
            reviewAssets.add(reviewAsset);
        }

        reviewDetail.setReviewAssets(reviewAssets);
        reviewDetail.setOrderItemId(form.getOrderItemId());
        reviewDetail.setReviewText(form.getReviewText());
        reviewDetail.setReviewTitle(form.getReviewTitle());
        reviewDetail.setReviewStatus(reviewStatusType);
        // The approval time is set only when the initial status is APPROVED, which happens when
        // the admin approval process is turned off.
        reviewDetail.setApprovedAt(ReviewStatusType.APPROVED.equals(reviewStatusType) ? LocalDateTime.now() : null);
        reviewDetail.setRatingSummary(ratingSummary);
        reviewDetail.setRatingDetail(ratingDetail);

        reviewDetail.setCustomer(customer);

        // The new detail is never saved directly; adding it to the summary's reviews and saving
        // the summary is what stores it.
        ratingSummary.getReviews().add(reviewDetail);

        ratingSummaryDao.saveRatingSummary(ratingSummary);

        // The detail is read back so that the caller gets the stored record. A null result is
        // reported as REVIEW_CREATE_EXCEPTION.
        reviewDetail = findReviewDetail(customer, form.getRatingType(), form.getProductId(), form.getOrderItemId());

        if (reviewDetail == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_CREATE_EXCEPTION, form);
        }

        // The created event is raised only after the read-back succeeds.
        WebhookCoreEvent.event(ReviewEndpointType.REVIEW_CREATED, reviewDetail).raise();

        return reviewDetail;
    }

    @Override
    public ReviewForm arrangeReviewForm(ReviewForm reviewForm) {
        Product product = catalogService.findProductById(reviewForm.getProductId());

        reviewForm.setProduct(product);

        if (reviewForm.getOrderItemId() != null) {
            OrderItem orderItem = orderItemService.readOrderItemById(reviewForm.getOrderItemId());
            Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);

            reviewForm.setOrderItem(orderItem);
            reviewForm.setSku(sku);
            // The cast requires the order item to implement SkuAccessor.
            reviewForm.setSkuOptionValue(((SkuAccessor) orderItem).getSkuOptionValue());
        }

        return reviewForm;
    }

    @Override
    public ReviewDetail findReviewDetail(Customer customer, RatingType ratingType, Long productId, Long orderItemId) throws ReviewException {

        return reviewDetailDao.findReviewDetail(customer, ratingType, productId, orderItemId);
    }

    @Override
    public ReviewStatusType getInitialReviewStatusType() {
        // With the approval property unset, the default is true, so new and edited reviews start
        // as PENDING.
        return useAdminApprovalProcess() ? ReviewStatusType.PENDING : ReviewStatusType.APPROVED;
    }

    private RatingSummary getOrCreateRatingSummary(Long productId, RatingType ratingType) {
        RatingSummary ratingSummary = readRatingSummary(productId, ratingType);
        if (ratingSummary == null) {
            // The new summary is returned unsaved; createReviewDetail stores it when it saves the
            // summary.
            ratingSummary = ratingSummaryDao.createSummary(ratingType, productId);
        }

        return ratingSummary;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewDetail updateReviewDetail(ReviewDetail reviewDetail, ReviewForm reviewForm) throws ReviewException {
        // The existing assets are removed before the form's assets replace them.
        this.removeReviewAssetByReviewDetail(reviewDetail);
        // The status is reset on every edit, so with approval turned on, an approved review goes
        // back to PENDING. The approval time is left as it was.
        ReviewStatusType reviewStatusType = getInitialReviewStatusType();

        reviewDetail.setReviewStatus(reviewStatusType);
        reviewDetail.setReviewTitle(reviewForm.getReviewTitle());
        reviewDetail.setReviewText(reviewForm.getReviewText());

        List<ReviewAsset> reviewAssets = new ArrayList<>();
        for (ReviewAsset reviewAsset : CollectionUtils.emptyIfNull(reviewForm.getReviewAssets())) {
            reviewAsset.setReviewDetail(reviewDetail);
            reviewAssets.add(reviewAsset);
        }

        reviewDetail.setReviewAssets(reviewAssets);

        // The existing rating detail is reused and its rating changed in place, so the review must
        // already have one.
        RatingDetail ratingDetail = reviewDetail.getRatingDetail();

        ratingDetail.setRating(reviewForm.getRating());

        reviewDetail.setRatingDetail(ratingDetail);

        // Only failures in the summary refresh, the save or the event are wrapped as
        // REVIEW_UPDATE_EXCEPTION; errors from the steps above propagate unchanged.
        try {
            ratingSummaryDao.refresh(reviewDetail.getRatingSummary());

            reviewDetail = reviewDetailDao.saveReviewDetail(reviewDetail);

            WebhookCoreEvent.event(ReviewEndpointType.REVIEW_UPDATED, reviewDetail).raise();

            return reviewDetail;

        } catch (Exception e) {
            throw new ReviewException(ReviewErrorType.REVIEW_UPDATE_EXCEPTION, reviewForm);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeReviewAssetByReviewDetail(ReviewDetail reviewDetail) {
        reviewDetailDao.removeReviewAssetByReviewDetail(reviewDetail);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeReviewAssets(List<ReviewAsset> reviewAssets) {
        for (ReviewAsset reviewAsset : reviewAssets) {
            reviewDetailDao.removeReviewAsset(reviewAsset);
        }
    }

    @Override
    public Integer getCountReviewDetails(RatingType ratingType, Long productId, ReviewType reviewType) {
        return reviewDetailDao.getCountReviewDetails(ratingType, productId, reviewType);
    }

    @Override
    public List<ReviewDetail> getReviewDetails(RatingType ratingType, Long productId, ReviewType reviewType, Paging paging) {
        return reviewDetailDao.getReviewDetails(ratingType, productId, reviewType, paging);
    }

    @Override
    public Integer getCountReviewDetailsByCustomer(Customer customer, RatingType ratingType) {
        return reviewDetailDao.getCountReviewDetailsByCustomer(customer, ratingType);
    }

    @Override
    public List<ReviewDetail> getReviewDetailsByCustomer(Customer customer, RatingType ratingType, Paging paging) {
        return reviewDetailDao.getReviewDetailsByCustomer(customer, ratingType, paging);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeReviewItem(ReviewDetail reviewDetail) {
        // The deleted event is raised before the delete, so listeners get the review while it
        // still exists. The summary is then refreshed through the reference held by the deleted
        // detail.
        WebhookCoreEvent.event(ReviewEndpointType.REVIEW_DELETED, reviewDetail).raise();

        reviewDetailDao.deleteReviewDetail(reviewDetail);

        // refresh rating summary
        this.refreshRatingSummary(reviewDetail.getRatingSummary());
    }

    @Override
    public ReviewDetail findReviewById(long reviewId) {
        return reviewDetailDao.readReviewDetailById(reviewId);
    }

    @Override
    public List<ReviewFeedback> getReviewFeedbacks(Long reviewId, Customer customer) {
        return reviewDetailDao.getReviewFeedbacks(reviewId, customer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void saveReviewDetail(ReviewDetail review) {
        reviewDetailDao.saveReviewDetail(review);
    }

    @Override
    public Boolean useAdminApprovalProcess() {
        // Defaults to true when the property is not set.
        return BLCSystemProperty.resolveBooleanSystemProperty("platform.config.core.rating.use.admin.approval.process", true);
    }

    @Override
    public CreditType getRewardCreditType() {
        String type = BLCSystemProperty.resolveSystemProperty("platform.config.core.rating.reward.credit.type");
        // An unset or blank property gives null. Otherwise the value is upper-cased before lookup,
        // so "abc" is looked up as "ABC".
        if (StringUtils.isNotBlank(type)) {
            return (CreditType) EnumTypeUtil.getEnumType(CreditType.class, type.toUpperCase());
        }
        return null;
    }

    @Override
    public Money getRewardCreditAmount(ReviewType reviewType) {
        Money amount = Money.ZERO;
        // Only GENERAL and PHOTO have amount properties, each defaulting to 0. A null review type
        // or any other type gives Money.ZERO.
        if (reviewType != null) {
            if (reviewType.equals(ReviewType.GENERAL)) {
                int generalAmount = BLCSystemProperty.resolveIntSystemProperty("platform.config.core.rating.reward.credit.general.amount", 0);
                amount = new Money(generalAmount);
            } else if (reviewType.equals(ReviewType.PHOTO)) {
                int photoAmount = BLCSystemProperty.resolveIntSystemProperty("platform.config.core.rating.reward.credit.photo.amount", 0);
                amount = new Money(photoAmount);
            }
        }
        return amount;
    }

    @Override
    public boolean isAllowedCreateReviewDetail(@NotNull Customer customer, @NotNull RatingType ratingType, @NotNull Long productId, @Nullable Long orderItemId) throws ReviewException {
        // PREVIEW reviews need the preview property (default false) and may have no order item id.
        // Every other rating type must have an order item id, or NO_ORDER_ITEM_ID is thrown.
        if (ratingType.equals(RatingType.PREVIEW)) {
            if (isAllowedRatingPreview() == false) {
                throw new ReviewException(ReviewErrorType.PREVIEW_NOT_ALLOWED);
            }
        } else if (orderItemId == null) {
            throw new ReviewException(ReviewErrorType.NO_ORDER_ITEM_ID);
        }

        // Allowed only when no review exists for this customer, rating type, product and order
        // item.
        return findReviewDetail(customer, ratingType, productId, orderItemId) == null;
    }

    @Override
    public String getRatingSummaryVersionCode(RatingType ratingType, Long productId) {
        return ratingSummaryDao.getVersionCode(ratingType, productId);
    }

    @Override
    public RatingSummaryDTO generateRatingSummaryDTO(RatingType ratingType, Long productId) {
        RatingSummaryDTO ratingSummaryDTO = new RatingSummaryDTO(ratingType, productId);
        RatingSummary ratingSummary = ratingSummaryDao.readRatingSummary(ratingType, productId);
        // Without a stored summary, the DTO holds only the rating type and product id. Otherwise
        // it gets the average, the version code and one review count for each ReviewType, counted
        // by summary id.
        if (ratingSummary != null) {
            ratingSummaryDTO.withAverageRating(ratingSummary.getAverageRating())
                    .withVersionCode(getRatingSummaryVersionCode(ratingType, productId));

            for (EnumType type : ReviewType.getTypes(ReviewType.class)) {
                ReviewType reviewType = (ReviewType) type;
                Integer count = reviewDetailDao.countReviewDetails(ratingSummary.getId(), reviewType);
                ratingSummaryDTO.addNumberOfReview(reviewType, count);
            }
        }

        return ratingSummaryDTO;
    }

    @Override
    public Integer getCountReviewableOrderItemsByCustomer(Customer customer) {
        // A null paging asks for the full list, whose size is the count; a null or empty list
        // counts as 0.
        List<Long> orderItemIds = reviewDetailDao.getReviewableOrderItems(customer, null);

        return CollectionUtils.isNotEmpty(orderItemIds) ? orderItemIds.size() : 0;
    }

    @Override
    public List<OrderItem> getReviewableOrderItems(Customer customer, Paging paging) {
        List<Long> orderItemIds = reviewDetailDao.getReviewableOrderItems(customer, paging);

        // Returns null, not an empty list, when nothing is reviewable.
        if (CollectionUtils.isEmpty(orderItemIds)) {
            return null;
        }

        // Each id is loaded with its own lookup, and the DAO's order is kept.
        List<OrderItem> result = orderItemIds.stream().map(id -> orderItemService.readOrderItemById(id)).collect(Collectors.toList());

        return result;
    }

    /**
     * Protected, so subclasses can change the rule; the property defaults to false.
     */
    protected boolean isAllowedRatingPreview() {
        return BLCSystemProperty.resolveBooleanSystemProperty("platform.config.core.rating.allowed.preview", false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public RatingSummary refreshRatingSummary(RatingSummary ratingSummary) {
        return ratingSummaryDao.refresh(ratingSummary);
    }

    @Override
    public ReviewDetailApprove createReviewDetailApprove() {
        // Returns a new approve record from the DAO without saving it; saveReviewDetailApprove
        // stores it.
        return reviewDetailDao.createReviewDetailApprove();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewDetailApprove saveReviewDetailApprove(ReviewDetailApprove reviewDetailApprove) {
        return reviewDetailDao.saveReviewDetailApprove(reviewDetailApprove);
    }

}
