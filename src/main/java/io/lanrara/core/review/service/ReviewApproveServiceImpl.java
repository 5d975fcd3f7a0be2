/*
 * Changes a review's status and then fans the result out to rewards, webhooks and customer
 * notifications. processApprove checks and sets the status, marks the review as a product's first
 * review when the product count is zero, saves it and, for existing reviews, recalculates the
 * summary. processApproveReward then builds a ReviewApproveDTO from the saved review plus customer
 * and product counts, flags whether the reward can be paid at once from the order item's
 * fulfilment state, and hands it to callExternalService. That method raises the reward event,
 * picks a webhook endpoint from the status and sends the matching reserved notification.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.dto.ReviewApproveDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ReviewEndpointType;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("rcmReviewApproveService")
public class ReviewApproveServiceImpl implements ReviewApproveService {
    /**
     * Used only to log notification failures that sendReservedNotifications swallows.
     */
    private static final Logger log = LoggerFactory.getLogger(ReviewApproveServiceImpl.class);

    /**
     * Source of the product and customer review counts, the save and the summary recalculation.
     */
    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    /**
     * Supplies the ReviewDTO placed in notification template variables.
     */
    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    /**
     * Gives the fulfilment detail types that decide whether the reward is immediate.
     */
    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Override
    public Review processApprove(Review review, ReviewStatusType status, ReviewType reviewType, boolean removePreAddedRewardQueue, boolean createdNow) throws ReviewException {
        // A null review fails here before any status or reward work is done.
        if (review == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        }
        if (review != null) {
            // Only existing reviews reject a no-op change, so reapplying the current status raises
            // STATUSES_ARE_EQUAL, while a review created in this call skips the check.
            if (!createdNow && EnumTypeUtil.equals(review.getReviewStatusType(), status)) {
                throw new ReviewException(ReviewErrorType.STATUSES_ARE_EQUAL);
            }
            review.setReviewStatusType(status);
            // A null reviewType leaves the current type untouched, and new reviews never get their
            // type replaced here.
            if (!createdNow && reviewType != null) {
                review.setReviewType(reviewType);
            }
            /*
             * 상품에 첫번째 리뷰가 아직 없을때 이 review가 승인되면 상품에 첫번째 리뷰가 된다
             * 첫리뷰 설정은 리뷰 승인 상태로 바뀌지 않으면(현재 메소드를 이 리뷰로 부르지 않으면) 설정되지 않는다.
             */
            if (status.equals(ReviewStatusType.APPROVED) && reviewType != null) {
                // The count is taken before the save below; a result of 0 sets firstReview true,
                // and any other count such as 3 sets it false.
                int count = reviewService.getReviewTotalCountByProductId(review.getProductId(), null, true);
                review.setFirstReview(count == 0);
            }
            // The entity returned by save, not the argument, is used from here on, so the DTO and
            // events read the saved state.
            review = reviewService.save(review, false);
            if (!createdNow) {
                // Summary recalculation is skipped for reviews created in this call.
                reviewService.calculate(review.getReviewSummary());
            }
            processApproveReward(review, createdNow, removePreAddedRewardQueue);
        }
        return review;
    }

    protected void processApproveReward(Review review, boolean createdNow, boolean removePreAddedRewardQueue) {
        // A review without an order item yields a null id, which inspectRewardImmediately turns
        // into false.
        ReviewApproveDTO dto = createReviewApproveDTO(review, createdNow)
                .withRewardImmediately(inspectRewardImmediately(review.getOrderItem() == null ? null : review.getOrderItem().getId()))
                .withRemovePreAddedRewardQueue(removePreAddedRewardQueue);
        callExternalService(review, createdNow, dto, review.getCustomer());
    }

    protected void callExternalService(Review review, boolean createdNow, ReviewApproveDTO dto, Customer customer) {
        // The reward event is raised for every status, even when no webhook endpoint is chosen
        // below.
        RewardTemplateEvent.reviewApproved(review.getCustomer(), dto).raise();
        ReviewEndpointType endpointType = null;
        // APPROVED maps to REVIEW_APPROVED and REJECTED to REVIEW_REJECTED; any other non-null
        // status leaves the endpoint null, and REVIEW_CREATED is chosen only when the status is
        // null and createdNow is set.
        if (review.getReviewStatusType() != null) {
            ReviewStatusType status = review.getReviewStatusType();
            if (EnumTypeUtil.equals(status, ReviewStatusType.APPROVED)) {
                endpointType = ReviewEndpointType.REVIEW_APPROVED;
            } else if (EnumTypeUtil.equals(status, ReviewStatusType.REJECTED)) {
                endpointType = ReviewEndpointType.REVIEW_REJECTED;
            }
        } else if (createdNow) {
            endpointType = ReviewEndpointType.REVIEW_CREATED;
        }
        if (endpointType != null) {
            WebhookCoreEvent.event(endpointType, dto).addAttribute("customer", customer).raise();
            // The endpoint's type string selects the notification template; when that lookup gives
            // null, the webhook still fires but no notification is sent.
            NotificationTemplateType notificationTemplateType = EnumTypeUtil.getEnumType(NotificationTemplateType.class, endpointType.getType());
            if (notificationTemplateType != null) {
                sendReservedNotifications(notificationTemplateType, customer, review.getId());
            }
        }
    }

    protected void sendReservedNotifications(NotificationTemplateType notificationTemplateType, Customer customer, Long reviewId) {
        // Every exception, including a null customer failing in transform, is logged and swallowed
        // so the approval result is still returned.
        try {
            ReviewDTO reviewDTO = reviewCacheService.findReviewById(reviewId);
            CustomerDTO dto = customer.transform();
            Map<String, Object> vars = new HashMap<>();
            vars.put("customer", dto);
            vars.put("review", reviewDTO);
            ReservedNotificationHelper.sendToCustomer(notificationTemplateType, dto, null, vars);
        } catch (Exception e) {
            log.error(ExceptionUtil.printException(e));
        }
    }

    /**
     * Fails with a NullPointerException when the review has no customer, since customer.getId() is
     * read unguarded.
     */
    protected ReviewApproveDTO createReviewApproveDTO(Review review, boolean created) {
        Customer customer = review.getCustomer();
        Integer accumulatedFirstReviewCount = reviewService.getFirstReviewTotalCountByCustomer(customer);
        Boolean additionalInfoReview = reviewService.isAdditionalInfoReview(review.getId());
        // Reviews created in this call get reviewSubmitReward false; existing ones get true.
        Boolean reviewSubmitReward = !created;
        ReviewApproveDTO dto = new ReviewApproveDTO(
                review.getId(),
                customer.getId(),
                review.getOrderItem() == null ? null : review.getOrderItem().getId(),
                review.getReviewType(),
                review.getReviewStatusType(),
                review.getRateScore(),
                review.getAfterReview(),
                review.getFirstReview(),
                accumulatedFirstReviewCount,
                StringUtils.isNotEmpty(review.getContent()),
                additionalInfoReview, reviewSubmitReward);
        Integer accumulatedReviewCount = reviewService.getReviewTotalCountByCustomer(customer, null, true);
        Integer productReviewCount = reviewService.getReviewTotalCountByProductId(review.getProductId(), null, true);
        Integer accumulatedReviewWriteCount = reviewService.getReviewTotalCountByCustomer(customer, null, false);
        // Each typed map is fetched twice, once filtered to APPROVED and once with a null status,
        // and the same pairing is used for the product maps.
        Map<String, Integer> typedReviewCounts = reviewService.getTypedReviewTotalCountByCustomer(customer, ReviewStatusType.APPROVED);
        Map<String, Integer> typedReviewWriteCounts = reviewService.getTypedReviewTotalCountByCustomer(customer, null);
        Map<String, Integer> typedProductReviewCounts = reviewService.getTypedReviewTotalCountByProduct(review.getProductId(), ReviewStatusType.APPROVED);
        Map<String, Integer> typedProductReviewWriteCounts = reviewService.getTypedReviewTotalCountByProduct(review.getProductId(), null);
        dto.withAccumulatedReviewCount(accumulatedReviewCount)
                .withProductReviewCount(productReviewCount)
                .withTypedReviewCounts(typedReviewCounts)
                .withAccumulatedReviewWriteCount(accumulatedReviewWriteCount)
                .withTypedReviewWriteCounts(typedReviewWriteCounts)
                .withTypedProductReviewCounts(typedProductReviewCounts)
                .withTypedProductReviewWriteCounts(typedProductReviewWriteCounts);
        return dto;
    }

    /**
     * -- order item must be completed
     */
    private boolean inspectRewardImmediately(Long orderItemId) {
        // Returns true only when the order item's detail types include COMPLETED; a null id gives
        // false without any lookup.
        if (orderItemId == null) {
            return false;
        }
        List<FulfillmentGroupItemDetailType> types = orderManagementService.getFulfillmentGroupItemDetailTypes(orderItemId);
        if (types.contains(FulfillmentGroupItemDetailType.COMPLETED)) {
            return true;
        }
        return false;
    }
}
