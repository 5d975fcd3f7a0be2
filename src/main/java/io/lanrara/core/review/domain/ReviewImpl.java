/*
 * Maps a customer's review to the T_REVIEW table and holds its score, its product and sku, its
 * status and its owned child rows. The status, recommend and review types are kept as String codes
 * and converted by EnumTypeUtil in their getters and setters, so the enum types appear only in the
 * API. The helpful and not helpful counts are never written from here: each is a subquery over
 * T_REVIEW_FEEDBACK that runs when the value is loaded. Feedback, inspections, field values,
 * assets and comments are owned through their own "review" field, so saving or removing a review
 * cascades to them.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Formula;

/**
 * JPA mapping of {@link Review}: a customer's review of an ordered sku, with its score, field
 * values, photos, comments and feedback. The helpful counts are read from the feedback rows.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Review.CACHE_REGION_NAME)
public class ReviewImpl implements Review {

    /**
     * The id is given by the project's IdGenerator under the name "Review" and stored in
     * REVIEW_ID, the column the feedback formulas below match against.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Review", columnName = "REVIEW_ID")
    protected Long id;

    /**
     * Only REFRESH cascades, so saving a review never saves or changes its summary; the summary
     * has to be persisted on its own.
     */
    @ManyToOne(targetEntity = ReviewSummaryImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "REVIEW_SUMMARY_ID")
    @IndexField
    protected ReviewSummary reviewSummary;

    /**
     * The config whose fields the review's field values answer; like the summary, it is only
     * refreshed through the review, never saved with it.
     */
    @ManyToOne(targetEntity = ReviewConfigImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    protected ReviewConfig reviewConfig;

    /**
     * A nullable Double, so a review saved without a score keeps null here rather than 0.
     */
    @Column(name = "RATE_SCORE")
    protected Double rateScore;

    /**
     * Read-only: the unqualified REVIEW_ID in the subquery is this row's own id, so a review with
     * two feedback rows marked true loads 2; rows with IS_HELPFUL null count in neither total.
     */
    @Formula("(select count(f.FEEDBACK_ID) from T_REVIEW_FEEDBACK f where f.REVIEW_ID = REVIEW_ID and f.IS_HELPFUL = true)")
    @Basic(fetch = FetchType.LAZY)
    protected Integer helpfulCount;

    /**
     * The same subquery on IS_HELPFUL = false; the two counts are separate queries and need not
     * add up to the number of feedback rows.
     */
    @Formula("(select count(f.FEEDBACK_ID) from T_REVIEW_FEEDBACK f where f.REVIEW_ID = REVIEW_ID and f.IS_HELPFUL = false)")
    @Basic(fetch = FetchType.LAZY)
    protected Integer notHelpfulCount;

    /**
     * The feedback rows are owned: with ALL and orphanRemoval, a row taken out of this list is
     * deleted on flush, and BatchSize loads this list for up to 20 reviews in one query.
     */
    @OneToMany(mappedBy = "review", targetEntity = ReviewFeedbackImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 20)
    protected List<ReviewFeedback> reviewFeedbacks = new ArrayList<>();

    /**
     * The ordered item being reviewed; REFRESH only, so the order data is never written through a
     * review.
     */
    @ManyToOne(targetEntity = OrderItemImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "ORDER_ITEM_ID")
    @IndexField
    protected OrderItem orderItem;

    /**
     * A plain id, not a relation; the product is looked up by this id when the review's view is
     * built.
     */
    @Column(name = "PRODUCT_ID")
    @IndexField
    protected Long productId;

    @Column(name = "SKU_ID")
    protected Long skuId;

    @Column(name = "SKU_OPTION_VALUE")
    protected String skuOptionValue;

    /**
     * The author; REFRESH only, so a review never saves or deletes its customer.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    /**
     * Holds the String code of a ReviewStatusType; use the typed getter and setter so that only
     * codes EnumTypeUtil produces are stored.
     */
    @Column(name = "REVIEW_STATUS")
    @IndexField
    protected String reviewStatusType;

    /**
     * The review's moderation history; owned like the feedback, so removing an entry deletes its
     * T_REVIEW_INSPECTION row.
     */
    @OneToMany(mappedBy = "review", targetEntity = ReviewInspectionImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 20)
    protected List<ReviewInspection> reviewInspections = new ArrayList<>();

    /**
     * One value per answered config field; owned and batch-loaded like the other child lists.
     */
    @OneToMany(mappedBy = "review", targetEntity = ReviewFieldValueImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 20)
    protected List<ReviewFieldValue> reviewFieldValues = new ArrayList<>();

    @OneToMany(mappedBy = "review", targetEntity = ReviewAssetImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 20)
    protected List<ReviewAsset> reviewAssets = new ArrayList<>();

    @OneToMany(mappedBy = "review", targetEntity = ReviewCommentImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 20)
    protected List<ReviewComment> reviewComments = new ArrayList<>();

    /**
     * A Boolean that may be null, so callers must treat null apart from true and false.
     */
    @Column(name = "IS_UNMODIFIABLE")
    protected Boolean unmodifiable;

    @Column(name = "RECOMMEND_TYPE")
    protected String reviewRecommendType;

    @Column(name = "REVIEW_TYPE")
    protected String reviewType;

    /**
     * The review this one rewrites, for a review written again after an update.
     */
    @ManyToOne(targetEntity = ReviewImpl.class)
    @JoinColumn(name = "PARENT_REVIEW_ID")
    protected Review parentReview;

    /**
     * Nullable, like the firstReview flag below.
     */
    @Column(name = "IS_AFTER_REVIEW")
    protected Boolean afterReview;

    @Column(name = "IS_FIRST_REVIEW")
    protected Boolean firstReview;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not part of the Review interface; the id normally comes from the IdGenerator when the row is
     * first saved.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    @Override
    public void setReviewSummary(ReviewSummary reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        return reviewConfig;
    }

    @Override
    public void setReviewConfig(ReviewConfig reviewConfig) {
        this.reviewConfig = reviewConfig;
    }

    @Override
    public Double getRateScore() {
        return rateScore;
    }

    @Override
    public void setRateScore(Double rateScore) {
        this.rateScore = rateScore;
    }

    @Override
    public Integer getHelpfulCount() {
        // A null count is read as 0, so callers always get a number.
        return helpfulCount == null ? 0 : helpfulCount;
    }

    @Override
    public Integer getNotHelpfulCount() {
        return notHelpfulCount == null ? 0 : notHelpfulCount;
    }

    @Override
    public List<ReviewFeedback> getReviewFeedbacks() {
        // Returns the mapped list itself, not a copy, so changes made to it are persisted,
        // removals included.
        return reviewFeedbacks;
    }

    @Override
    public void setReviewFeedbacks(List<ReviewFeedback> reviewFeedbacks) {
        // Replaces the collection the JPA provider tracks; with orphanRemoval set, changing the
        // contents of the current list keeps that tracking in place.
        this.reviewFeedbacks = reviewFeedbacks;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    @Override
    public Long getProductId() {
        return productId;
    }

    @Override
    public void setProductId(Long productId) {
        this.productId = productId;
    }

    @Override
    public Long getSkuId() {
        return skuId;
    }

    @Override
    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    @Override
    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    @Override
    public void setSkuOptionValue(String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public ReviewStatusType getReviewStatusType() {
        // Converts the stored code back to the enum on each call; the setter stores the code of
        // the enum it is given.
        return EnumTypeUtil.getEnumType(ReviewStatusType.class, reviewStatusType);
    }

    @Override
    public void setReviewStatusType(ReviewStatusType reviewStatusType) {
        this.reviewStatusType = EnumTypeUtil.getType(reviewStatusType);
    }

    @Override
    public List<ReviewInspection> getReviewInspections() {
        return reviewInspections;
    }

    @Override
    public void setReviewInspections(List<ReviewInspection> reviewInspections) {
        this.reviewInspections = reviewInspections;
    }

    @Override
    public List<ReviewFieldValue> getReviewFieldValues() {
        return reviewFieldValues;
    }

    @Override
    public void setReviewFieldValues(List<ReviewFieldValue> reviewFieldValues) {
        this.reviewFieldValues = reviewFieldValues;
    }

    @Override
    public List<ReviewAsset> getReviewAssets() {
        return reviewAssets;
    }

    @Override
    public void setReviewAssets(List<ReviewAsset> reviewAssets) {
        this.reviewAssets = reviewAssets;
    }

    @Override
    public List<ReviewComment> getReviewComments() {
        return reviewComments;
    }

    @Override
    public void setReviewComments(List<ReviewComment> reviewComments) {
        this.reviewComments = reviewComments;
    }

    @Override
    public Boolean getUnmodifiable() {
        return unmodifiable;
    }

    @Override
    public void setUnmodifiable(Boolean unmodifiable) {
        this.unmodifiable = unmodifiable;
    }

    @Override
    public ReviewRecommendType getReviewRecommendType() {
        // Converted from its String column like the status type.
        return EnumTypeUtil.getEnumType(ReviewRecommendType.class, reviewRecommendType);
    }

    @Override
    public void setReviewRecommendType(ReviewRecommendType reviewRecommendType) {
        this.reviewRecommendType = EnumTypeUtil.getType(reviewRecommendType);
    }

    @Override
    public ReviewType getReviewType() {
        // Converted from its String column like the status type.
        return EnumTypeUtil.getEnumType(ReviewType.class, reviewType);
    }

    @Override
    public void setReviewType(ReviewType reviewType) {
        this.reviewType = EnumTypeUtil.getType(reviewType);
    }

    @Override
    public Review getParentReview() {
        return parentReview;
    }

    @Override
    public void setParentReview(Review parentReview) {
        this.parentReview = parentReview;
    }

    @Override
    public Boolean getAfterReview() {
        return afterReview;
    }

    @Override
    public void setAfterReview(Boolean afterReview) {
        this.afterReview = afterReview;
    }

    @Override
    public Boolean getFirstReview() {
        return firstReview;
    }

    @Override
    public void setFirstReview(Boolean firstReview) {
        this.firstReview = firstReview;
    }
}
