/*
 * Flattens a ReviewDetail entity into a serializable view: the constructor copies the review's own
 * fields and the author's id and name, then chained with-methods attach the related product, order
 * item, SKU, customer and an error, and addReviewAssetDTO collects images. The review type is
 * computed from those assets on each read, and isError reads the attached error's status.
 */
package org.dalnovan.core.rating.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.rating.domain.ReviewDetail;
import org.dalnovan.core.rating.service.type.ReviewType;
import org.dalnovan.profile.core.domain.Customer;

public class ReviewDetailDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private Long customerId;

    private String name;

    private LocalDateTime createdAt;

    private LocalDateTime updatedAt;

    private String reviewTitle;

    private String reviewText;

    private String reviewStatus;

    private Integer helpfulCount;

    private Integer notHelpfulCount;

    private Double rating;

    private Boolean best;

    private String reviewType;

	private List<ReviewAssetDTO> reviewAssets = new ArrayList<>();

    private Product product;

    private OrderItem orderItem;

    private Sku sku;

    private Customer customer;

    /**
     * Attached by withErrorDTO; while it is null, isError reports false.
     */
    private ErrorDTO error;

    /**
     * Requires reviewDetail, its customer, review status and rating detail to be non-null, since
     * each is dereferenced directly.
     */
    public ReviewDetailDTO(ReviewDetail reviewDetail) {
        this.id = reviewDetail.getId();
        this.customerId = reviewDetail.getCustomer().getId();
        this.name = reviewDetail.getCustomer().getFullName();
        this.createdAt = reviewDetail.getCreatedAt();
        this.updatedAt = reviewDetail.getUpdatedAt();
        this.reviewTitle = reviewDetail.getReviewTitle();
        this.reviewText = reviewDetail.getReviewText();
        this.reviewStatus = reviewDetail.getReviewStatus().getType();
        this.helpfulCount = reviewDetail.getHelpfulCount();
        this.notHelpfulCount = reviewDetail.getNotHelpfulCount();
        this.rating = reviewDetail.getRatingDetail().getRating();
        this.best = reviewDetail.isBest();
    }
    
    public String getReviewType() {
        // The result comes only from reviewAssets: an empty or null list yields GENERAL, one or
        // more assets yield PHOTO.
        return CollectionUtils.isEmpty(this.reviewAssets) ? ReviewType.GENERAL.getType() : ReviewType.PHOTO.getType();
    }

    public boolean isError() {
        // An error counts only when one is attached and its status exceeds 203, e.g. status 200
        // gives false and 400 gives true.
        return error != null && error.getStatus() > 203;
    }

    public ReviewDetailDTO withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ReviewDetailDTO addReviewAssetDTO(ReviewAssetDTO reviewAssetDTO) {
        // Re-creates the list if it is null before appending; assets keep the order in which they
        // were added.
        if(this.reviewAssets == null)
            this.reviewAssets = new ArrayList<>();

        this.reviewAssets.add(reviewAssetDTO);

        return this;
    }

    public ReviewDetailDTO withProduct(Product product) {
        this.product = product;
        return this;
    }

    public ReviewDetailDTO withOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
        return this;
    }

    public ReviewDetailDTO withSku(Sku sku) {
        this.sku = sku;
        return this;
    }

    public ReviewDetailDTO withCustomer(Customer customer) {
        this.customer = customer;
        return this;
    }

    public Long getId() {
        return id;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public String getReviewTitle() {
        return reviewTitle;
    }

    public String getReviewText() {
        return reviewText;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public Integer getHelpfulCount() {
        return helpfulCount;
    }

    public Integer getNotHelpfulCount() {
        return notHelpfulCount;
    }

    public Double getRating() {
        return rating;
    }

    public Boolean getBest() {
        return best;
    }

    public List<ReviewAssetDTO> getReviewAssets() {
        return reviewAssets;
    }

    public Product getProduct() {
        return product;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public Sku getSku() {
        return sku;
    }

    public Customer getCustomer() {
        return customer;
    }

    public ErrorDTO getError() {
        return error;
    }

    /**
     * Leaves every field null except reviewAssets, which the field initializer sets to an empty
     * list, so getReviewType returns GENERAL.
     */
    public ReviewDetailDTO() {
    }
}
