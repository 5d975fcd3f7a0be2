/*
 * Holds the fields of a review submission: identifiers, rating, title, text, uploaded images and
 * linked catalog, order and customer objects, plus a redirect target and an error. Images are
 * converted both ways between ReviewAssetDTO entries in uploadImages and ReviewAsset domain
 * objects, and the raw rating type string is turned into a RatingType on read.
 */
package org.dalnovan.core.rating.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.rating.domain.ReviewAsset;
import org.dalnovan.core.rating.domain.ReviewAssetImpl;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.profile.core.domain.Customer;

public class ReviewForm implements Serializable {
	private static final long serialVersionUID = 1L;

	protected OrderItem orderItem;
	protected Product product;
	protected Sku sku;
	protected String skuOptionValue;
	protected Customer customer;
	protected Long reviewId;
	protected Long productId;
	protected Long orderItemId;
	protected String ratingType;
	protected Double rating;
	protected String reviewTitle;
	protected String reviewText;
	/**
	 * Starts empty so setReviewAssets can append straight away.
	 */
	protected List<ReviewAssetDTO> uploadImages = new ArrayList<>();
	/**
	 * Default redirect value, kept until setRedirectUrl overrides it.
	 */
	protected String redirectUrl = "ajaxredirect:";
	protected ErrorDTO error;

	public RatingType getRatingType() {
		// The stored string is resolved through EnumTypeUtil with ORDER_ITEM passed as the default
		// argument, so this getter returns an enum while setRatingType takes a string.
		return (RatingType) EnumTypeUtil.getEnumType(RatingType.class, this.ratingType, RatingType.ORDER_ITEM);
	}

	public boolean isError() {
		// Same status test as ReviewDetailDTO: an attached error with status 200 is not an error,
		// one with 404 is.
		return this.error != null && this.error.getStatus() > 203;
	}

	public ReviewForm withErrorDTO(ErrorDTO error) {
		this.error = error;
		return this;
	}

	public List<ReviewAsset> getReviewAssets() {
		// Builds a new list of ReviewAssetImpl on each call, copying only name and url from each
		// upload; null uploadImages gives an empty list, and changes to the returned list do not
		// reach uploadImages.
		List<ReviewAsset> reviewAssets = new ArrayList<>();
		for (ReviewAssetDTO reviewAssetDTO : CollectionUtils.emptyIfNull(this.uploadImages)) {
			ReviewAssetImpl reviewAsset = new ReviewAssetImpl();
			reviewAsset.setName(reviewAssetDTO.getName());
			reviewAsset.setUrl(reviewAssetDTO.getUrl());
			reviewAssets.add(reviewAsset);
		}

		return reviewAssets;
	}

	public void setReviewAssets(List<ReviewAsset> reviewAssets) {
		// Appends converted assets to the current uploadImages instead of replacing them, so
		// calling it twice with the same two assets leaves four entries; a null argument adds
		// nothing.
		for (ReviewAsset reviewAsset : CollectionUtils.emptyIfNull(reviewAssets)) {
			ReviewAssetDTO reviewAssetDTO = new ReviewAssetDTO();
			reviewAssetDTO.setName(reviewAsset.getName());
			reviewAssetDTO.setUrl(reviewAsset.getUrl());

			this.uploadImages.add(reviewAssetDTO);
		}

	}

	public OrderItem getOrderItem() {
		return this.orderItem;
	}

	public Product getProduct() {
		return this.product;
	}

	public Sku getSku() {
		return this.sku;
	}

	public String getSkuOptionValue() {
		return this.skuOptionValue;
	}

	public Customer getCustomer() {
		return this.customer;
	}

	public Long getReviewId() {
		return this.reviewId;
	}

	public Long getProductId() {
		return this.productId;
	}

	public Long getOrderItemId() {
		return this.orderItemId;
	}

	public Double getRating() {
		return this.rating;
	}

	public String getReviewTitle() {
		return this.reviewTitle;
	}

	public String getReviewText() {
		return this.reviewText;
	}

	public List<ReviewAssetDTO> getUploadImages() {
		return this.uploadImages;
	}

	public String getRedirectUrl() {
		return this.redirectUrl;
	}

	public ErrorDTO getError() {
		return this.error;
	}

	public void setOrderItem(final OrderItem orderItem) {
		this.orderItem = orderItem;
	}

	public void setProduct(final Product product) {
		this.product = product;
	}

	public void setSku(final Sku sku) {
		this.sku = sku;
	}

	public void setSkuOptionValue(final String skuOptionValue) {
		this.skuOptionValue = skuOptionValue;
	}

	public void setCustomer(final Customer customer) {
		this.customer = customer;
	}

	public void setReviewId(final Long reviewId) {
		this.reviewId = reviewId;
	}

	public void setProductId(final Long productId) {
		this.productId = productId;
	}

	public void setOrderItemId(final Long orderItemId) {
		this.orderItemId = orderItemId;
	}

	public void setRatingType(final String ratingType) {
		this.ratingType = ratingType;
	}

	public void setRating(final Double rating) {
		this.rating = rating;
	}

	public void setReviewTitle(final String reviewTitle) {
		this.reviewTitle = reviewTitle;
	}

	public void setReviewText(final String reviewText) {
		this.reviewText = reviewText;
	}

	/**
	 * Replaces the list reference outright, unlike setReviewAssets, which adds to whatever list is
	 * current.
	 */
	public void setUploadImages(final List<ReviewAssetDTO> uploadImages) {
		this.uploadImages = uploadImages;
	}

	public void setRedirectUrl(final String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setError(final ErrorDTO error) {
		this.error = error;
	}
}
