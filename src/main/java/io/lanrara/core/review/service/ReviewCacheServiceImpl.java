/*
 * Serves review, config and feedback views from one local cache region,
 * Review.CACHE_CONTEXTUAL_NAME, and falls back to rcmReviewService when an entry is missing or
 * stale. The three kinds share that region and are told apart by the class in their keys, so the
 * same id can be used for all three. On a miss the entity is loaded, turned into a DTO by
 * toReviewDTO or render, stamped with a version code and put back; stale entries are replaced, and
 * entries for entities that no longer exist are removed.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldOption;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.dto.ReviewFieldDTO;
import io.lanrara.core.review.dto.ReviewFieldOptionDTO;
import io.lanrara.core.review.dto.ReviewFieldValueDTO;
import io.lanrara.core.review.service.dto.ReviewAddAuthDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default {@link ReviewCacheService} (rcmReviewCacheService): keeps the views of reviews, review
 * configs and review feedback in the local caches (rcmLocalCacheManager) of the review regions.
 * <p>
 * A cached review or config view carries the version code of its entity and is used while the
 * entity's version code is the same; otherwise it is built again from the entity and cached. A
 * feedback view is used until its time limit passes. The add permission is worked out on each
 * call from the customer's reviewable order items and written reviews.
 */
@Service("rcmReviewCacheService")
public class ReviewCacheServiceImpl implements ReviewCacheService {

    /**
     * The source of entities and version codes; all cache checks compare against what it returns.
     */
    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    /**
     * The cached review, checked against the review's version code; null for an unknown review.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ReviewDTO findReviewById(Long reviewId) {
        if (reviewId == null) {
            return null;
        }
        ReviewDTO cached = (ReviewDTO) cacheManager.get(Review.CACHE_CONTEXTUAL_NAME, getReviewKey(reviewId));
        // An entry with a null version code never matches, so it is rebuilt; when the review has
        // changed, the stored and current codes differ and the view is rebuilt too.
        if (cached != null && cached.getVersionCode() != null && cached.getVersionCode().equals(reviewService.getReviewVersionCode(reviewId))) {
            return cached;
        }
        return refreshReview(reviewId);
    }

    @Override
    public ReviewDTO addReviewToCache(ReviewDTO reviewDTO) {
        // A DTO without an id is not cached, but it is still returned to the caller.
        if (reviewDTO != null && reviewDTO.getId() != null) {
            cacheManager.put(Review.CACHE_CONTEXTUAL_NAME, getReviewKey(reviewDTO.getId()), reviewDTO);
        }
        return reviewDTO;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ReviewDTO refreshReview(Long reviewId) {
        Review review = reviewService.findReviewById(reviewId);
        if (review == null) {
            // Drops any entry left for a deleted review, so it is not served again.
            cacheManager.remove(Review.CACHE_CONTEXTUAL_NAME, getReviewKey(reviewId));
            return null;
        }
        return addReviewToCache(toReviewDTO(review));
    }

    /**
     * The view of the product's review config (its own, else its category's); null when it has
     * none.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ReviewConfigDTO findReviewConfigByProduct(Product product) {
        ReviewConfig reviewConfig = product == null ? null : product.getReviewConfig();
        return reviewConfig == null ? null : findReviewConfigById(reviewConfig.getId());
    }

    /**
     * The cached config, checked against the config's version code; null for an unknown config.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ReviewConfigDTO findReviewConfigById(Long reviewConfigId) {
        if (reviewConfigId == null) {
            return null;
        }
        // The current code is read before the cache is checked and is stamped on a rebuilt view,
        // so that view matches on the next call until the config changes.
        String versionCode = reviewService.getConfigVersionCode(reviewConfigId);
        ReviewConfigDTO cached = (ReviewConfigDTO) cacheManager.get(Review.CACHE_CONTEXTUAL_NAME, getConfigKey(reviewConfigId));
        if (cached != null && cached.isSameVersion(versionCode)) {
            return cached;
        }
        ReviewConfig reviewConfig = reviewService.findReviewConfigById(reviewConfigId);
        if (reviewConfig == null) {
            // Drops any entry left for a config that no longer exists.
            cacheManager.remove(Review.CACHE_CONTEXTUAL_NAME, getConfigKey(reviewConfigId));
            return null;
        }
        return addReviewConfigToCache(render(versionCode, reviewConfig));
    }

    @Override
    public ReviewConfigDTO addReviewConfigToCache(ReviewConfigDTO reviewConfigDTO) {
        if (reviewConfigDTO != null && reviewConfigDTO.getId() != null) {
            cacheManager.put(Review.CACHE_CONTEXTUAL_NAME, getConfigKey(reviewConfigDTO.getId()), reviewConfigDTO);
        }
        return reviewConfigDTO;
    }

    /**
     * Caches the views of all available configs; with {@code deleteCallbackProcess} the cached
     * views of the configs that are no longer available are dropped first.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public void refreshReviewConfigs(boolean deleteCallbackProcess) {
        List<ReviewConfig> configs = reviewService.getAvailableReviewConfigs();
        // Stale configs are only found by scanning the whole region, checking each value's type,
        // because the keys don't list the configs.
        if (deleteCallbackProcess) {
            List<Long> available = new ArrayList<>();
            for (ReviewConfig config : CollectionUtils.emptyIfNull(configs)) {
                available.add(config.getId());
            }
            List<String> removed = new ArrayList<>();
            // Matching keys are collected first and removed after the loop, so the cache is not
            // changed while it is being iterated.
            for (javax.cache.Cache.Entry<String, Object> entry : cacheManager.<String, Object>getCache(Review.CACHE_CONTEXTUAL_NAME)) {
                // Only config views are checked; review and feedback entries in the same region
                // are left alone.
                if (entry.getValue() instanceof ReviewConfigDTO && !available.contains(((ReviewConfigDTO) entry.getValue()).getId())) {
                    removed.add(entry.getKey());
                }
            }
            for (String key : removed) {
                cacheManager.remove(Review.CACHE_CONTEXTUAL_NAME, key);
            }
        }
        // Each available config is rendered again with its current version code, replacing any
        // older cached view.
        for (ReviewConfig config : CollectionUtils.emptyIfNull(configs)) {
            addReviewConfigToCache(render(reviewService.getConfigVersionCode(config.getId()), config));
        }
    }

    /**
     * The cached helpful / not helpful counts of the review, counted again once their time limit
     * has passed.
     */
    @Override
    public ReviewFeedbackDTO findReviewFeedbackByReviewId(Long reviewId) {
        ReviewFeedbackDTO cached = (ReviewFeedbackDTO) cacheManager.get(Review.CACHE_CONTEXTUAL_NAME, getFeedbackKey(reviewId));
        // An entry is reused until isExpired reports true; there is no version check here.
        if (cached != null && !cached.isExpired()) {
            return cached;
        }
        refreshReviewFeedback(reviewId);
        // The value is read back from the cache after the refresh rather than built here, so the
        // entry refreshReviewFeedback stored is what gets returned.
        return (ReviewFeedbackDTO) cacheManager.get(Review.CACHE_CONTEXTUAL_NAME, getFeedbackKey(reviewId));
    }

    @Override
    public void refreshReviewFeedback(Long reviewId) {
        // The counts come from rcmReviewService and are stamped with the review's current version
        // code before they are cached.
        ReviewFeedbackDTO feedback = reviewService.getReviewFeedbackCount(reviewId)
                .withVersionCode(reviewService.getReviewVersionCode(reviewId));
        cacheManager.put(Review.CACHE_CONTEXTUAL_NAME, getFeedbackKey(reviewId), feedback);
    }

    /**
     * Whether the customer may write a review: with an order item, of that item (writable while it
     * is reviewable; an item the customer already reviewed is not writable; an item that is not
     * the customer's, or not reviewable, has no order item); without one, of the product, on the
     * customer's latest reviewable order item of it.
     *
     * @throws ReviewException for a customer who is not logged in, or an unknown product
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public ReviewAddAuthDTO getReviewAddAuthDTO(Customer customer, Long productId, Long orderItemId) throws ReviewException {
        if (customer == null || customer.isAnonymous()) {
            throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);
        }
        ReviewAddAuthDTO auth = new ReviewAddAuthDTO();
        auth.setCustomerId(customer.getId());
        // The after-review flag is always false in the answer built here.
        auth.setAfterReview(false);
        if (orderItemId != null) {
            // With an order item, productId is not checked: a reviewable item is writable at once.
            if (reviewService.isReviewableOrderItem(customer, orderItemId)) {
                auth.setOrderItemId(orderItemId);
                auth.setWritable(true);
            } else {
                Review written = reviewService.findReview(customer.getId(), productId, orderItemId, false);
                // Not writable either way; the order item is kept only when a review of it already
                // exists, so null means it is not the customer's or not reviewable.
                auth.setOrderItemId(written == null ? null : orderItemId);
                auth.setWritable(false);
            }
            return auth;
        }
        List<OrderItem> orderItems = reviewService.getReviewableOrderItems(customer, productId);
        // A null list means the product is unknown; an empty list means the customer has nothing
        // left to review for it.
        if (orderItems == null) {
            throw new ReviewException(ReviewErrorType.PRODUCT_IS_MISSING);
        }
        if (orderItems.isEmpty()) {
            auth.setWritable(false);
        } else {
            // Takes the item at index 0, so which item is chosen depends on the order
            // rcmReviewService returns.
            auth.setOrderItemId(orderItems.get(0).getId());
            auth.setWritable(true);
        }
        return auth;
    }

    /**
     * The view of the review config, stamped with the given version code: its fields (by
     * priority) with their options, an option's score being its priority.
     */
    @Override
    public ReviewConfigDTO render(String versionCode, ReviewConfig reviewConfig) {
        // Expects a non-null config; both callers in this class check for null first.
        List<ReviewFieldDTO> fields = new ArrayList<>();
        for (ReviewField field : CollectionUtils.emptyIfNull(reviewConfig.getReviewFields())) {
            if (field.isArchived()) {
                continue;
            }
            List<ReviewFieldOptionDTO> options = new ArrayList<>();
            for (ReviewFieldOption option : CollectionUtils.emptyIfNull(field.getReviewFieldOptions())) {
                // A null option priority counts as 0, and that value is also used as the option's
                // score; for example priority 3 gives score 3.
                int priority = option.getPriority() == null ? 0 : option.getPriority();
                options.add(ReviewFieldOptionDTO.builder().id(option.getId()).priority(priority).name(option.getName())
                        .description(option.getDescription()).score(priority).subjective(false).build());
            }
            // Archived fields are skipped before this point, so fieldCount below counts only the
            // fields that are still live.
            fields.add(ReviewFieldDTO.builder().id(field.getId()).priority(field.getPriority() == null ? 0 : field.getPriority())
                    .alias(field.getAlias()).name(field.getName()).description(field.getDescription())
                    .required(field.isRequired()).simpleRate(field.isSimpleRate()).subjective(field.isSubjective())
                    .reviewFieldOptions(options).build()
                    .withSimpleRateCount(field.getSimpleRateCount()));
        }
        // Orders fields by priority, highest first: priorities 1, 3 and 2 come out as 3, 2, 1.
        fields.sort((o1, o2) -> Integer.compare(o2.getPriority(), o1.getPriority()));
        return ReviewConfigDTO.builder().id(reviewConfig.getId()).versionCode(versionCode).name(reviewConfig.getName())
                .description(reviewConfig.getDescription()).fieldCount(fields.size()).reviewFields(fields).build();
    }

    protected ReviewDTO toReviewDTO(Review review) {
        Customer customer = review.getCustomer();
        // The product is loaded by the stored id, not through the order item; with no id the name
        // and image stay null.
        Product product = review.getProductId() == null ? null : catalogService.findProductById(review.getProductId());
        ReviewDTO dto = ReviewDTO.builder()
                .id(review.getId())
                .versionCode(reviewService.getReviewVersionCode(review.getId()))
                .reviewConfigId(review.getReviewConfig() == null ? null : review.getReviewConfig().getId())
                .rateScore(review.getRateScore())
                .username(customer == null ? null : customer.getUsername())
                .fullName(customer == null ? null : customer.getFullName())
                .reviewType(review.getReviewType())
                .customerId(customer == null ? null : customer.getId())
                .orderItemId(review.getOrderItem() == null ? null : review.getOrderItem().getId())
                .productId(review.getProductId())
                .productName(product == null ? null : product.getName())
                .productAssetUrl(product == null || product.getDefaultSku() == null ? null : product.getDefaultSku().getPrimaryAssetUrl())
                .skuId(review.getSkuId())
                .skuOptionValue(review.getSkuOptionValue())
                .title(review.getTitle())
                .contents(review.getContent())
                .tags(review.getTagArray())
                .feedback(reviewService.getReviewFeedbackCount(review.getId()))
                .reviewStatusType(review.getReviewStatusType())
                .unmodifiable(review.getUnmodifiable())
                .reviewRecommendType(review.getReviewRecommendType())
                .build();
        // The config is rendered fresh here and not taken from the cache, so a review's view
        // matches its current config fields.
        ReviewConfigDTO config = review.getReviewConfig() == null ? null
                : render(reviewService.getConfigVersionCode(review.getReviewConfig().getId()), review.getReviewConfig());
        for (ReviewFieldValue value : CollectionUtils.emptyIfNull(review.getReviewFieldValues())) {
            // Archived values and values with no field are left out of the view.
            if (value.isArchived() || value.getReviewField() == null) {
                continue;
            }
            ReviewField field = value.getReviewField();
            ReviewFieldDTO fieldDTO = config == null ? null : findField(config, field.getId());
            dto.getFields().add(ReviewFieldValueDTO.builder()
                    .id(value.getId())
                    .priority(field.getPriority())
                    .fieldName(field.getName())
                    .rateScore(value.getRateScore())
                    .subjective(value.getSubjective())
                    .displayValue(fieldDTO == null ? value.getSubjective() : fieldDTO.getDisplayValue(value))
                    .build());
        }
        for (ReviewAsset asset : CollectionUtils.emptyIfNull(review.getReviewAssets())) {
            // A null hidden flag counts as visible.
            if (!BooleanUtils.isTrue(asset.getHidden())) {
                dto.appendAssetUrl(asset.getUrl());
            }
        }
        return dto;
    }

    /**
     * A linear search over the rendered fields; it returns null for a field that render skipped.
     */
    protected ReviewFieldDTO findField(ReviewConfigDTO config, Long fieldId) {
        for (ReviewFieldDTO field : config.getReviewFields()) {
            if (field.getId().equals(fieldId)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Each key is built from the entity class plus the id, so a review, a config and a feedback
     * entry with the same id never collide.
     */
    protected String getReviewKey(Long reviewId) {
        return cacheManager.buildKey(Review.class, String.valueOf(reviewId));
    }

    protected String getConfigKey(Long reviewConfigId) {
        return cacheManager.buildKey(ReviewConfig.class, String.valueOf(reviewConfigId));
    }

    protected String getFeedbackKey(Long reviewId) {
        return cacheManager.buildKey(ReviewFeedbackDTO.class, String.valueOf(reviewId));
    }
}
