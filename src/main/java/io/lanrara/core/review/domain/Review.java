/*
 * Defines the review entity contract: score, helpful counts, links to its order item, customer,
 * product, SKU, summary and configuration, moderation status, and child lists of feedback,
 * inspections, field values, assets and comments. Default methods derive values from that state.
 * The field list comes from the configuration, approval and the unmodifiable flag are read with
 * null-tolerant rules, and adding a comment creates the list on first use. The constants name
 * cache regions and an admin criteria key.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;

public interface Review extends EssentialEntity, CatalogAware, Contents, SoftDelete, ExternalId {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_REVIEW";
    /**
     * Second-level cache region shared by the review entities; the asset, comment, config and
     * feedback mappings all use it.
     */
    String CACHE_REGION_NAME = "rcmReviewElements";
    String CACHE_CONTEXTUAL_NAME = "rcmReviewContextualElements";
    String CACHE_QUERY_REGION_NAME = "rcmReviewQueryElements";
    String TAG_SEPARATOR = ",";

    ReviewSummary getReviewSummary();
    void setReviewSummary(ReviewSummary reviewSummary);
    ReviewConfig getReviewConfig();
    void setReviewConfig(ReviewConfig config);
    /**
     * Gives null, not an empty list, when no configuration is set, whereas
     * ReviewConfig.getFieldCount treats a null list as zero.
     */
    default List<ReviewField> getReviewFields() {
        if(getReviewConfig() == null) {
            return null;
        }
        return getReviewConfig().getReviewFields();
    }
    Double getRateScore();
    void setRateScore(Double rateScore);
    Integer getHelpfulCount();
    Integer getNotHelpfulCount();
    List<ReviewFeedback> getReviewFeedbacks();
    void setReviewFeedbacks(List<ReviewFeedback> feedback);
    OrderItem getOrderItem();
    void setOrderItem(OrderItem orderItem);
    Long getProductId();
    void setProductId(Long productId);
    Long getSkuId();
    void setSkuId(Long skuId);
    String getSkuOptionValue();
    void setSkuOptionValue(String skuOptionValue);
    Customer getCustomer();
    void setCustomer(Customer customer);
    ReviewStatusType getReviewStatusType();
    void setReviewStatusType(ReviewStatusType reviewStatusType);
    /**
     * A null status counts as approved, so a review whose status was never set reads as approved;
     * any other status except APPROVED reads false.
     */
    default Boolean isApproved() {
        return getReviewStatusType() == null || getReviewStatusType().equals(ReviewStatusType.APPROVED);
    }
    List<ReviewInspection> getReviewInspections();
    void setReviewInspections(List<ReviewInspection> reviewInspections);
    List<ReviewFieldValue> getReviewFieldValues();
    void setReviewFieldValues(List<ReviewFieldValue> reviewResultValues);
    List<ReviewAsset> getReviewAssets();
    void setReviewAssets(List<ReviewAsset> reviewAssets);
    List<ReviewComment> getReviewComments();
    void setReviewComments(List<ReviewComment> reviewComments);

    /**
     * Only this side of the link is updated; the comment's own review reference stays as the
     * caller set it.
     */
    default void addReviewComment(ReviewComment reviewComment) {
        if (getReviewComments() == null) {
            setReviewComments(new ArrayList<>());
        }

        getReviewComments().add(reviewComment);
    }

    /**
     * A null flag reads as not unmodifiable.
     */
    default boolean isUnmodifiable() {
        return BooleanUtils.toBoolean(getUnmodifiable());
    }

    Boolean getUnmodifiable();
    void setUnmodifiable(Boolean unmodifiable);
    ReviewRecommendType getReviewRecommendType();
    void setReviewRecommendType(ReviewRecommendType reviewRecommendType);
    ReviewType getReviewType();
    void setReviewType(ReviewType reviewType);
    Review getParentReview();
    void setParentReview(Review parentReview);
    Boolean getAfterReview();
    void setAfterReview(Boolean isUpdatedReview);
    Boolean getFirstReview();
    void setFirstReview(Boolean firstReview);
}
