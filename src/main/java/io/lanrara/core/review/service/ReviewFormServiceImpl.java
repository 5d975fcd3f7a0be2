/*
 * Turns customer review forms into saved Review entities, and builds the read-side DTOs for review
 * lists, summaries, comments and reviewable order items. Creating and editing both copy the form's
 * title, content, tags and score onto the entity. They then run addReviewFieldValue and
 * addReviewAsset, which resolve field definitions and existing assets through ReviewService and
 * ReviewCacheService, before the review is saved. generateAddForm goes the other way and fills a
 * form from a cached ReviewDTO. Each paged method calls paging.init with a total count before it
 * fetches the page.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.dto.ReviewCommentDTO;
import io.lanrara.core.review.dto.ReviewCommentListDTO;
import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewFieldDTO;
import io.lanrara.core.review.dto.ReviewFieldOptionDTO;
import io.lanrara.core.review.dto.ReviewFieldValueDTO;
import io.lanrara.core.review.dto.ReviewSummaryDTO;
import io.lanrara.core.review.service.dto.ReviewAddAuthDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.review.service.dto.ReviewListDTO;
import io.lanrara.core.review.service.dto.ReviewTargetDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;
import io.lanrara.core.review.service.validator.ReviewFormValidator;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;

@Service("rcmReviewFormService")
public class ReviewFormServiceImpl implements ReviewFormService {

	private static final Logger log = LoggerFactory.getLogger(ReviewFormServiceImpl.class);

	@Resource(name = "rcmReviewService")
	protected ReviewService reviewService;

	@Resource(name = "rcmReviewCacheService")
	protected ReviewCacheService reviewCacheService;

	@Resource(name = "rcmReviewApproveService")
	protected ReviewApproveService reviewApproveService;

	@Resource(name = "blOrderItemService")
	protected OrderItemService orderItemService;

	@Resource(name = "blOrderService")
	protected OrderService orderService;

	@Resource(name = "blCustomerService")
	protected CustomerService customerService;

	/**
	 * Defaults to true when the property is absent. When true, createReview runs a second approval
	 * step with APPROVED for reviews whose type is TEXT.
	 */
	@Value("${platform.config.core.review.text.approve.auto:true}")
	protected boolean textReviewApproveAutomatically;

	/**
	 * Every ReviewFormValidator bean is injected here. validatedAddForm runs them in list order
	 * against the same BindingResult.
	 */
	@Autowired
	protected List<ReviewFormValidator> validators;

	@Override
	public ReviewForm generateAddForm(Long reviewId) throws ReviewException {
		// Reads the cached DTO rather than the entity, so the form shows whatever the cache
		// currently holds.
		ReviewDTO review = reviewCacheService.findReviewById(reviewId);
		if (review == null) {
			throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
		}

		ReviewConfigDTO config = null;
		// When the review has no config id, the form carries a null config.
		if (review.getReviewConfigId() != null) {
			config = reviewCacheService.findReviewConfigById(review.getReviewConfigId());
		}

		ReviewForm form = new ReviewForm();
		form.withReviewId(reviewId).withConfig(config).withContent(review.getContents()).withTitle(review.getTitle())
				.withAssetUrls(review.getAssetUrls()).withOrderItemId(review.getOrderItemId())
				.withProductId(review.getProductId()).withRateScore(review.getRateScore())
				.withTags(StringUtil.mergeWithSplitCode(",", review.getTags()));

		if (CollectionUtils.isNotEmpty(review.getFields())) {
			for (ReviewFieldValueDTO value : review.getFields()) {
				// Each stored field value becomes a form entry made of its field name and its
				// display value.
				form.addField(value.getFieldName(), value.getDisplayValue());
			}
		}

		return form;
	}

	@Override
	public ReviewForm validatedAddForm(ReviewForm reviewForm, BindingResult result) {
		// emptyIfNull covers a null validator list. Errors are collected in result and the same
		// form instance is returned.
		for (ReviewFormValidator validator : CollectionUtils.emptyIfNull(validators)) {
			validator.validate(reviewForm, result);
		}
		return reviewForm;
	}

	@Override
	public Review modifyReview(ReviewForm form, Customer customer) throws ReviewException {
		// Anonymous customers are rejected before any lookup is made.
		if (customer.isAnonymous()) {
			throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);
		}

		Review review = reviewService.findReviewById(form.getReviewId());
		if (review == null) {
			throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
		}

		// Only the customer who owns the review, compared with equals, may edit it.
		if (!review.getCustomer().equals(customer)) {
			throw new ReviewException(ReviewErrorType.NOT_OWNED_CUSTOMER);
		}

		if (review.isUnmodifiable()) {
			throw new ReviewException(ReviewErrorType.REVIEW_IS_UNMODIFIABLE);
		}

		review.setTitle(form.getTitle());
		review.setContent(form.getContent());
		review.setTags(form.getTags());
		review.setRateScore(form.getRateScore());
		// Every edit puts the review back to PENDING. Unlike createReview, no processApprove call
		// follows.
		review.setReviewStatusType(ReviewStatusType.PENDING);

		// addReviewFieldValue can throw on a missing required field before assets are touched or
		// anything is saved. After that, new assets are attached before the removed ones are
		// deleted.
		addReviewFieldValue(form, review);
		addReviewAsset(form, review);
		addRemovedReviewAsset(form, review);

		// Saved with flush false, whereas createReview flushes.
		return reviewService.save(review, false);
	}
	
	@Override
	public Review createReview(ReviewForm form, Customer customer) throws ReviewException {
		if (customer.isAnonymous()) {
			throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);
		}

		ReviewAddAuthDTO auth = reviewCacheService.getReviewAddAuthDTO(customer, form.getProductId(), form.getOrderItemId());
		// A null auth, or an auth with no order item id, means no eligible order item exists for
		// this customer, product and order item.
		if (auth == null || auth.getOrderItemId() == null) {
			throw new ReviewException(ReviewErrorType.INVALID_ORDER_ITEM);
		}
		// An auth that exists but is not writable means a review was already written for it.
		if (!auth.getWritable()) {
			throw new ReviewException(ReviewErrorType.ALREADY_WRITE);
		}
		form.setAfterReview(auth.getAfterReview());

		// Any exception in this block is replaced by ERROR_DURING_REVIEW_CREATE, including the
		// ReviewException thrown by addReviewFieldValue, so its specific error type is lost. Field
		// errors already added to the form remain on it.
		try {
			OrderItem orderItem = orderItemService.readOrderItemById(form.getOrderItemId());
			Product product = orderItemService.getValidProductFromOrderItem(orderItem);
			Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
			// The cast only works when the OrderItem implementation also implements SkuAccessor.
			// Otherwise the ClassCastException ends up as ERROR_DURING_REVIEW_CREATE.
			String skuOptionValue = ((SkuAccessor) orderItem).getSkuOptionValue();

			ReviewSummary reviewSummary = reviewService.findReviewSummary(product.getId());
			// The first review of a product creates its summary and saves it before the review
			// refers to it.
			if (reviewSummary == null) {
				reviewSummary = reviewService.createReviewSummary(product);
				reviewSummary = reviewService.saveReviewSummary(reviewSummary);
			}

			ReviewStatusType approveType = ReviewStatusType.PENDING;
			// PHOTO when the form has at least one asset URL, otherwise TEXT.
			ReviewType reviewType = CollectionUtils.isNotEmpty(form.getAssetUrls()) ? ReviewType.PHOTO
					: ReviewType.TEXT;

			ReviewConfig reviewConfig = product.getReviewConfig();
			Review review = reviewService.createReview();
			review.setCustomer(customer);
			review.setOrderItem(orderItem);
			review.setProductId(product.getId());
			review.setSkuId(sku.getId());
			review.setSkuOptionValue(skuOptionValue);
			review.setTitle(form.getTitle());
			review.setContent(form.getContent());
			review.setTags(form.getTags());
			review.setRateScore(form.getRateScore());
			review.setReviewConfig(reviewConfig);
			review.setReviewSummary(reviewSummary);
			review.setReviewType(reviewType);
			review.setReviewStatusType(approveType);
			review.setReviewRecommendType(ReviewRecommendType.NORMAL);

			addReviewFieldValue(form, review);
			addReviewAsset(form, review);

			// Flushed at once, so the saved review is written before approval processing starts.
			review = reviewService.save(review, true);
			review = reviewApproveService.processApprove(review, approveType, reviewType, false, true);

			// The check reads the type from the returned review, while the call passes the local
			// reviewType. For example, with the flag true and no asset URLs, the type is TEXT, so
			// a second processApprove moves the review to APPROVED. A photo review stays PENDING.
			if (textReviewApproveAutomatically && review.getReviewType().equals(ReviewType.TEXT)) {
				approveType = ReviewStatusType.APPROVED;
				review = reviewApproveService.processApprove(review, approveType, reviewType, false, false);
			}

			return review;
		} catch (Exception e) {
			throw new ReviewException(ReviewErrorType.ERROR_DURING_REVIEW_CREATE);
		}
	}

	@Override
	public ReviewListDTO getProductReviewListDTO(Long productId, Paging paging) {
		// Counts with checkApproved true. paging.init needs the total before getReviews can fetch
		// the page.
		Integer totalCount = reviewService.getReviewTotalCountByProductId(productId, paging, true);
		paging.init(totalCount);

		List<Review> reviews = reviewService.getReviews(productId, paging);
		// Product lists pass a null customer, which CustomerUtil.transform and the auth check then
		// receive.
		return getReviewListDTO(reviews, productId, null, paging);
	}

	@Override
	public ReviewListDTO getCustomerReviewListDTO(Customer customer, Paging paging, boolean approveOnly) {
		// approveOnly only affects the count. getReviews(customer, paging) takes no such flag.
		Integer totalCount = reviewService.getReviewTotalCountByCustomer(customer, paging, approveOnly);
		paging.init(totalCount);
		List<Review> reviews = reviewService.getReviews(customer, paging);
		return getReviewListDTO(reviews, null, customer, paging);
	}

	@Override
	public ReviewListDTO getCustomerReviewListDTO(Long customerId, Paging paging) {
		Customer customer = customerService.readCustomerById(customerId);
		// Lookup by id always counts without the approved-only restriction.
		return getCustomerReviewListDTO(customer, paging, false);
	}

	@Override
	public ReviewTargetDTO getCustomerReviewTargetDTO(Long customerId, Paging paging) {
		Customer customer = customerService.readCustomerById(customerId);
		return getCustomerReviewTargetDTO(customer, paging);
	}

	@Override
	public ReviewTargetDTO getCustomerReviewTargetDTO(Customer customer, Paging paging) {
		// Passes a null product id. The paging object goes into the DTO as given, and the order
		// item list is not cut to a page here.
		List<OrderItem> orderItems = reviewService.getReviewableOrderItems(customer, null);
		return getCustomerReviewTargetDTO(orderItems, customer, paging);
	}

	@Override
	public ReviewSummaryDTO findReviewSummaryDTO(Long productId) {
		ReviewSummary reviewSummary = reviewService.findReviewSummary(productId);
		ReviewSummaryDTO result;
		// Null aggregates on a found summary become 0. When no summary exists, only productId is
		// set and every other field keeps its builder default.
		if (reviewSummary != null) {
			result = ReviewSummaryDTO.builder().productId(productId)
					.totalAverageRateScore(reviewSummary.getTotalAverageRateScore() != null
							? reviewSummary.getTotalAverageRateScore().doubleValue()
							: 0)
					.approvedAverageRateScore(reviewSummary.getApprovedAverageRateScore() != null
							? reviewSummary.getApprovedAverageRateScore().doubleValue()
							: 0)
					.totalReviewCount(reviewSummary.getTotalReviewCount() != null
							? reviewSummary.getTotalReviewCount().intValue()
							: 0)
					.approvedReviewCount(reviewSummary.getApprovedReviewCount() != null
							? reviewSummary.getApprovedReviewCount().intValue()
							: 0)
					.build();
		} else {
			result = ReviewSummaryDTO.builder().productId(productId).build();
		}

		return result;
	}

	@Override
	public ReviewCommentListDTO getReviewCommentListDTO(Customer customer, Long reviewId, Paging paging) {
		List<ReviewCommentDTO> comments = getReviewComments(customer, reviewId, paging);
		ReviewCommentListDTO result = new ReviewCommentListDTO(comments, reviewId, paging);
		return result;
	}

	@Override
	public List<ReviewCommentDTO> getReviewComments(Customer loggedInCustomer, Long reviewId, Paging paging) {
		List<ReviewCommentDTO> result = new ArrayList<>();
		// The comment count must initialise paging before the page of comments is fetched.
		Integer totalCount = reviewService.getCommentCount(reviewId);
		paging.init(totalCount);
		List<ReviewComment> comments = reviewService.getReviewComments(reviewId, paging);
		if (CollectionUtils.isNotEmpty(comments)) {
			for (ReviewComment comment : comments) {
				boolean adminOwned = false;
				String username = null;
				Long customerId = null;

				// Comments created by a customer carry that customer's id and username. Any other
				// comment is marked adminOwned and leaves both null.
				if (comment.isCreatedByCustomer()) {
					Customer customer = comment.getCustomer();
					customerId = customer.getId();
					username = customer.getUsername();
				} else {
					adminOwned = true;
				}

				// loggedInCustomer and its id must be non-null. An admin comment has a null
				// customerId, so equals returns false and reviewOwned is false.
				result.add(ReviewCommentDTO.builder().id(comment.getId()).reviewId(reviewId)
						.createdAt(comment.getCreatedAt()).username(username).contents(comment.getContents())
						.customerId(customerId).adminOwned(adminOwned)
						.reviewOwned(loggedInCustomer.getId().equals(customerId)).build());
			}
		}
		return result;
	}

	/**
	 * Each Review is re-read by id from the cache as a ReviewDTO. A null input list gives an empty
	 * result.
	 */
	protected ReviewListDTO getReviewListDTO(List<Review> reviews, Long productId, Customer customer, Paging paging) {
		if (reviews == null) {
			reviews = new ArrayList<>();
		}

		List<ReviewDTO> reviewList = new ArrayList<>();
		for (Review review : CollectionUtils.emptyIfNull(reviews)) {
			reviewList.add(reviewCacheService.findReviewById(review.getId()));
		}

		ReviewListDTO result = new ReviewListDTO(reviewList, productId, CustomerUtil.transform(customer), paging);
		try {
			// Either customer or productId is null, depending on the caller, and the order item id
			// is always null here. A non-null auth with an order item id allows adding a review
			// and passes its afterReview flag and order item id to the DTO.
			ReviewAddAuthDTO auth = reviewCacheService.getReviewAddAuthDTO(customer, productId, null);
			if (auth != null && auth.getOrderItemId() != null) {
				result.setAfterReview(auth.getAfterReview());
				result.setOrderItemId(auth.getOrderItemId());
				result.setAbleAddReview(true);
			} else {
				result.setAbleAddReview(false);
			}
		} catch (ReviewException e) {
			ErrorDTO error = new ErrorDTO(e);
			log.warn("#Check Review Auth Error : " + error.getMessage());
			log.warn("#Check Review Auth Error : " + error.getDetailMessage());
			result.setAbleAddReview(false);
		}

		return result;
	}

	protected ReviewTargetDTO getCustomerReviewTargetDTO(List<OrderItem> orderItems, Customer customer,
			Paging paging) {
		if (orderItems == null) {
			orderItems = new ArrayList<>();
		}

		List<OrderItemDTO> orderItemList = new ArrayList<>();
		// Each order item becomes a DTO through orderItemService.getOrderItemDTO.
		for (OrderItem orderItem : CollectionUtils.emptyIfNull(orderItems)) {
			orderItemList.add(orderItemService.getOrderItemDTO(orderItem));
		}

		return new ReviewTargetDTO(orderItemList, CustomerUtil.transform(customer), paging);
	}

	/**
	 * adding the review field value including field subjective value(input form
	 * text item), rateScore value(simple rating or rating option selection)
	 * 
	 * form field values are keyed as 'field.' + the field alias.
	 */
	protected void addReviewFieldValue(ReviewForm form, Review review) throws ReviewException {
		// Runs only when the review has a config with fields. Otherwise the existing field values
		// are left untouched.
		if (review.getReviewConfig() != null && review.getReviewConfig().hasFields()) {
			// Field definitions come from the cached config DTO, while the ReviewField entity is
			// loaded by id for each field.
			ReviewConfigDTO config = reviewCacheService.findReviewConfigById(review.getReviewConfig().getId());

			List<ReviewFieldValue> values = new ArrayList<>();
			for (ReviewFieldDTO field : CollectionUtils.emptyIfNull(config.getReviewFields())) {
				String fieldName = "field." + field.getAlias();
				if (form.getFields().containsKey(fieldName)) {
					String value = form.getFields().get(fieldName);

					ReviewField reviewField = reviewService.findReviewFieldById(field.getId());
					ReviewFieldValue reviewFieldValue;
					// When editing, a stored value for this field is reused, and a new one is
					// created only if none exists. A new review always gets fresh values.
					if (form.getReviewId() != null) {
						reviewFieldValue = reviewService.findReviewFieldValue(review, reviewField);
						if (reviewFieldValue == null) {
							reviewFieldValue = reviewService.createReviewFieldValue(review, reviewField);
						}
					} else {
						reviewFieldValue = reviewService.createReviewFieldValue(review, reviewField);
					}

					// A blank value on a required field records a field error but does not throw.
					// Blank values are never added to values, so they are dropped by the replace
					// at the end.
					if (StringUtils.isBlank(value)) {
						if (reviewField.isRequired()) {
							form.addFieldError(fieldName, ReviewErrorType.REQUIRED_FIELD_IS_MISSING.getTranslatedType());
						}
					} else {
						if (reviewField != null) {
							try {
								Integer rateScore = getInputRateScore(value);
								// For option-based fields, the parsed number must equal the score
								// of a non-subjective option. The first match sets the rate score.
								if (!field.isSimpleRate()) {
									for (ReviewFieldOptionDTO option : CollectionUtils
											.emptyIfNull(field.getReviewFieldOptions())) {
										if (!option.isSubjective()) {
											Integer score = option.getScore();
											if (score.equals(rateScore)) {
												reviewFieldValue.setRateScore(rateScore);
												break;
											}
										}
									}
									// When no option matches, a subjective field keeps the raw
									// text and a required non-subjective field throws. An optional
									// non-subjective field is still kept, with neither score nor
									// text.
									if (reviewFieldValue.getRateScore() == null) {
										if (field.isSubjective()) {
											reviewFieldValue.setSubjective(value);
										} else {
											if (field.isRequired()) {
												throw new ReviewException(ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC);
											}
										}
									}
								} else {
									// Caps the score at simpleRateCount. For example, a count of 5
									// and an input of 7 store 5.
									if (field.getSimpleRateCount() < rateScore) {
										rateScore = field.getSimpleRateCount();
									}
									reviewFieldValue.setRateScore(rateScore);
								}
							} catch (ReviewException e) {
								// Text that does not parse is accepted on a subjective field. For
								// example, "great" fails parsing and is stored as subjective text.
								boolean safeEscape = false;
								if (e.getErrorType().equals(ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC)
										&& field.isSubjective()) {
									reviewFieldValue.setSubjective(value);
									safeEscape = true;
								}
								// Any other failure records a field error and rethrows. This
								// leaves the review's field values unchanged, because the replace
								// below never runs.
								if (!safeEscape) {
									form.addFieldError(fieldName, ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC.getTranslatedType());
									throw e;
								}
							}

							values.add(reviewFieldValue);
						}
					}
				} else {
					// An optional field missing from the form is skipped. A required one aborts
					// the whole method.
					if (field.isRequired()) {
						form.addFieldError(fieldName, ReviewErrorType.REQUIRED_FIELD_IS_MISSING.getTranslatedType());
						throw new ReviewException(ReviewErrorType.REQUIRED_FIELD_IS_MISSING);
					}
				}
			}

			// Field values are replaced wholesale. On an edit, any field skipped in this pass
			// loses its earlier value.
			review.getReviewFieldValues().clear();
			review.getReviewFieldValues().addAll(values);
		}
	}

	/**
	 * Only URLs not already attached are created. When any are new, they are added to the
	 * review's assets and the type becomes PHOTO.
	 */
	protected void addReviewAsset(ReviewForm form, Review review) {
		if (CollectionUtils.isNotEmpty(form.getAssetUrls())) {
			List<ReviewAsset> assets = new ArrayList<>();
			// Without a review id nothing is looked up, so a URL repeated in the form creates one
			// asset per occurrence.
			for (String assetUrl : CollectionUtils.emptyIfNull(form.getAssetUrls())) {
				if (form.getReviewId() != null) {
					ReviewAsset asset = reviewService.findReviewAsset(review, assetUrl);
					if (asset != null) {
						continue;
					}
				}
				ReviewAsset asset = reviewService.createReviewAsset(review);
				asset.setUrl(assetUrl);
				assets.add(asset);
			}

			if (CollectionUtils.isNotEmpty(assets)) {
				review.getReviewAssets().addAll(assets);
				review.setReviewType(ReviewType.PHOTO);
			}
		}
	}

	/**
	 * Deletes the asset for each removed URL that is attached to the review and ignores the rest.
	 * The review type is left as it is even when every photo is removed.
	 */
	protected void addRemovedReviewAsset(ReviewForm form, Review review) {
		if (CollectionUtils.isNotEmpty(form.getRemovedAssetUrls())) {
			for (String assetUrl : CollectionUtils.emptyIfNull(form.getRemovedAssetUrls())) {
				ReviewAsset asset = reviewService.findReviewAsset(review, assetUrl);
				if (asset != null) {
					reviewService.removeReviewAsset(asset);
				}
			}
		}
	}
	
	/**
	 * Any exception from NumberUtil.getInteger becomes INPUT_VALUE_IS_NOT_NUMERIC.
	 * addReviewFieldValue relies on that error type to fall back to subjective text.
	 */
	private Integer getInputRateScore(String value) throws ReviewException {
		Integer rateScore;
		try {
			rateScore = NumberUtil.getInteger(value, 1, true, true);
		} catch (Exception e) {
			throw new ReviewException(ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC);
		}
		return rateScore;
	}
}
