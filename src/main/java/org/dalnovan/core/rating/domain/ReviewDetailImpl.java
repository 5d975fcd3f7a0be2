/*
 * Maps one customer review to the T_REVIEW_DETAIL table and sets how the admin screens show it. A
 * review needs a customer and a rating summary. It owns its rating detail, assets, attributes and
 * approval records through cascading relations, and carries a status, an optional reward and an
 * admin-set best flag. Status and reward are kept in raw column forms (a type string and a
 * BigDecimal) and are turned into ReviewStatusType and Money only in their accessors. This class
 * never writes the helpful and not-helpful counts; Hibernate fills them from subqueries each time
 * the row is loaded.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewAssetImpl;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewFeedbackImpl;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationMap;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.ConfigurationItem;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.ValidationConfiguration;
import org.dalnovan.common.presentation.client.MainActionType;
import org.dalnovan.common.presentation.client.ModifiableType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Formula;

/**
 * Subclasses add joined tables of their own. Instances sit in the shared second-level cache region
 * with nonstrict read-write, so a cached copy can briefly lag behind a concurrent update.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_DETAIL")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blReviewRatingElements")
@AdminPresentationClass(friendlyName = "ReviewDetailImpl_ReviewDetail", populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        overrideMainActions = MainActionType.NONE,
        additionalCustomCriteria = "ADMIN_CRITERIA_ReviewDetail")
public class ReviewDetailImpl implements ReviewDetail {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by the ReviewDetail id generator into REVIEW_DETAIL_ID, the column that the
     * unqualified review_detail_id in the two count formulas below refers to.
     */
    @Id
    @IdGenerator(value = "ReviewDetail", columnName = "REVIEW_DETAIL_ID")
    private Long id;

    /**
     * Required author of the review (optional = false); the admin lookup shows the customer's
     * username, read-only.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField(name = "REVIEWDETAIL_CUSTOMER_INDEX")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_customer", order = 100,
            prominent = true,
            readOnly = true,
            gridOrder = 100)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "username")
    protected Customer customer;

    /**
     * Stored as a bare id rather than a mapped relation, and hidden in all admin views.
     */
    @Column(name = "ORDER_ITEM_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ReviewDetailImpl_orderItemId",
            readOnly = true,
            visibility = VisibilityEnum.HIDDEN_ALL)
    protected Long orderItemId;

    /**
     * Holds the ReviewStatusType type string, not the enum. The column is non-null, and
     * setReviewStatus never stores null because it falls back to PENDING. The admin shows it as an
     * enumeration in the approval group and requires it.
     */
    @Column(name = "REVIEW_STATUS", nullable = false)
    @IndexField(name = "REVIEWDETAIL_STATUS_INDEX")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_reviewStatus",
            order = 400,
            prominent = true,
            gridOrder = 400,
            tooltip = "ReviewDetailImpl_reviewStatus_Tooltip",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "org.dalnovan.core.rating.service.type.ReviewStatusType",
            group = "Group_Approve",
            groupOrder = 110,
            requiredOverride = RequiredOverride.REQUIRED)
    protected String reviewStatus;

    /**
     * Stored as a bare BigDecimal. The validator makes it required in the admin form only while
     * reviewStatus equals APPROVED: a PENDING review may leave it empty, but saving with status
     * APPROVED and no reward fails validation.
     */
    @Column(name = "REVIEW_REWARD")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_rewardAmount",
            order = 500,
            tooltip = "ReviewDetailImpl_rewardAmount_Tooltip",
            group = "Group_Approve",
            groupOrder = 110,
            fieldType = SupportedFieldType.MONEY,
            validationConfigurations = {
                    @ValidationConfiguration(validationImplementation = "blRequiredIfPropertyValidator",
                            configurationItems = {
                                    @ConfigurationItem(itemName = "errorMessage", itemValue = "error.message.field.required"),
                                    @ConfigurationItem(itemName = "compareField", itemValue = "reviewStatus"),
                                    @ConfigurationItem(itemName = "compareFieldValue", itemValue = "APPROVED")
                            })
            })
    protected BigDecimal rewardAmount;

    @Column(name = "APPROVED_AT")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_approvedAt",
            order = 600,
            modifiableType = ModifiableType.MODIFY_ONLY,
            readOnly = true,
            group = "Group_Approve",
            groupOrder = 110)
    protected LocalDateTime approvedAt;

    @Column(name = "REVIEW_TITLE")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_reviewTitle",
            order = 200, prominent = true,
            readOnly = true,
            gridOrder = 200,
            group = "Group_Description",
            groupOrder = 700)
    protected String reviewTitle;

    @Column(name = "REVIEW_TEXT", nullable = false)
    @Text
    @AdminPresentation(friendlyName = "ReviewDetailImpl_reviewText",
            order = 300,
            readOnly = true,
            group = "Group_Description",
            groupOrder = 700)
    protected String reviewText;

    @Column(name = "IS_BEST")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_best", order = 700, prominent = true, gridOrder = 450,
            defaultValue = "false",
            group = "Group_Description",
            groupOrder = 700)
    protected Boolean best = false;

    /**
     * Read-only value computed by the database when the row is loaded: the number of
     * t_review_feedback rows for this review with is_helpful true. Adding feedback in memory does
     * not change it, so a review loaded with 3 helpful rows keeps reporting 3 until it is
     * reloaded.
     */
    @Formula("(SELECT COUNT(rf.review_feedback_id) FROM t_review_feedback as rf WHERE rf.is_helpful = true AND rf.review_detail_id = review_detail_id)")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_helpfulCount", order = 800, readOnly = true,
            group = "Group_Description",
            groupOrder = 700)
    protected Integer helpfulCount;

    /**
     * Same subquery as helpfulCount, but it counts is_helpful = false rows: 3 helpful and 2
     * not-helpful rows give helpfulCount 3 and notHelpfulCount 2.
     */
    @Formula("(SELECT COUNT(rf.review_feedback_id) FROM t_review_feedback as rf WHERE rf.is_helpful = false AND rf.review_detail_id = review_detail_id)")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_notHelpfulCount", order = 900, readOnly = true,
            group = "Group_Description",
            groupOrder = 700)
    protected Integer notHelpfulCount;

    /**
     * Required parent summary. Only refresh cascades to it, so persisting, merging or removing a
     * review never does the same to the summary.
     */
    @ManyToOne(optional = false, targetEntity = RatingSummaryImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "RATING_SUMMARY_ID")
    @IndexField(name = "REVIEWDETAIL_SUMMARY_INDEX")
    @AdminPresentation(excluded = true)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "itemId")
    protected RatingSummary ratingSummary;

    /**
     * Inverse side of the relation (mappedBy). The feedback's own reviewDetail writes the foreign
     * key, so adding to this list alone does not link a row. Every operation, removal included,
     * cascades from the review to its feedback.
     */
    @OneToMany(mappedBy = "reviewDetail", targetEntity = ReviewFeedbackImpl.class, cascade = CascadeType.ALL)
    @AdminPresentation(excluded = true)
    protected List<ReviewFeedback> reviewFeedback = new ArrayList<>();

    /**
     * Owned one-to-one rating whose key, RATING_DETAIL_ID, lives in this table. Every operation
     * cascades to it, so removing the review also removes its rating detail. The admin grid shows
     * its rating property as a string.
     */
    @OneToOne(targetEntity = RatingDetailImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "RATING_DETAIL_ID")
    @IndexField(name = "REVIEWDETAIL_RATING_INDEX")
    @AdminPresentation(friendlyName = "ReviewDetailImpl_ratingDetail_Score",
            order = 1,
            readOnly = true,
            prominent = true,
            gridOrder = 300,
            fieldType = SupportedFieldType.STRING,
            group = "Group_Description",
            groupOrder = 700)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "rating")
    protected RatingDetail ratingDetail;

    /**
     * Also mappedBy, so each asset's own reviewDetail must point here for the link to be stored.
     * The assets cascade with the review and are shown read-only on their own admin tab.
     */
    @OneToMany(mappedBy = "reviewDetail", targetEntity = ReviewAssetImpl.class, cascade = CascadeType.ALL)
    @AdminPresentationCollection(friendlyName = "ReviewDetailImpl_reviewAssets",
            tab = "ReviewDetailImpl_Tab_Asset", tabOrder = 200,
            order = 1200,
            readOnly = true
    )
    protected List<ReviewAsset> reviewAssets = new ArrayList<>();

    /**
     * Keyed by each attribute's name property and loaded eagerly in batches of 20. With
     * orphanRemoval, removing a map entry deletes that attribute row. The admin accepts any
     * free-form key.
     */
    @OneToMany(mappedBy = "reviewDetail", cascade = CascadeType.ALL, orphanRemoval = true,
            targetEntity = ReviewDetailAttributeImpl.class, fetch = FetchType.EAGER)
    @MapKey(name = "name")
    @BatchSize(size = 20)
    @AdminPresentationMap(friendlyName = "ReviewDetailImpl_reviewDetailAttributes",
            order = 1300,
            keyPropertyFriendlyName = "ReviewDetailImpl_reviewDetailAttributes_key",
            deleteEntityUponRemove = true,
            forceFreeFormKeys = true)
    protected Map<String, ReviewDetailAttribute> reviewDetailAttributes = new HashMap<>();

    /**
     * Approval records, hidden from the admin and cascading with the review;
     * addReviewDetailApprove recreates the list if it was set to null.
     */
    @OneToMany(mappedBy = "reviewDetail", targetEntity = ReviewDetailApproveImpl.class, cascade = CascadeType.ALL)
    @AdminPresentationCollection(excluded = true)
    protected List<ReviewDetailApprove> reviewDetailApproves = new ArrayList<>();


    @Override
    public ReviewStatusType getReviewStatus() {
        // Turns the stored string back into the enum, passing PENDING to EnumTypeUtil as the
        // default.
        return EnumTypeUtil.getEnumType(ReviewStatusType.class, reviewStatus, ReviewStatusType.PENDING);
    }

    @Override
    public void setReviewStatus(ReviewStatusType type) {
        // A null argument is stored as PENDING's type string, so the non-null column always gets a
        // value.
        this.reviewStatus = type == null ? ReviewStatusType.PENDING.getType() : type.getType();
    }

    @Override
    public Money getRewardAmount() {
        // A null column means no reward and yields null, not a zero amount; otherwise MoneyUtil
        // wraps the BigDecimal as Money.
        return rewardAmount == null ? null : MoneyUtil.getMoney(rewardAmount);
    }

    @Override
    public void setRewardAmount(Money rewardAmount) {
        // Only the numeric amount from MoneyUtil is kept. This entity has no currency column, so
        // the currency of the Money passed in is not stored here.
        this.rewardAmount = MoneyUtil.getAmount(rewardAmount);
    }

    @Override
    public Boolean isBest() {
        // Reads the same field as getBest.
        return this.best;
    }

    @Override
    public List<ReviewFeedback> getReviewFeedback() {
        // When the field is null, a new empty list is returned and not stored, so anything added
        // to it is lost. Otherwise the live mapped list is returned.
        return this.reviewFeedback == null ? new ArrayList<>() : this.reviewFeedback;
    }

    @Override
    public void addReviewAsset(ReviewAsset reviewAsset) {
        // Appends to the live list with no null check, so reviewAssets must be non-null. It starts
        // as an empty list, but setReviewAssets can replace it.
        this.reviewAssets.add(reviewAsset);
    }

    @Override
    public void addReviewDetailApprove(ReviewDetailApprove approve) {
        // Recreates the list if a caller set it to null, so the add below always has a target. The
        // approve's own reviewDetail still has to point here for the link to persist.
        if (this.reviewDetailApproves == null) {
            this.reviewDetailApproves = new ArrayList<>();
        }
        this.reviewDetailApproves.add(approve);
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Customer getCustomer() {
        return this.customer;
    }

    @Override
    public Long getOrderItemId() {
        return this.orderItemId;
    }

    @Override
    public LocalDateTime getApprovedAt() {
        return this.approvedAt;
    }

    @Override
    public String getReviewTitle() {
        return this.reviewTitle;
    }

    @Override
    public String getReviewText() {
        return this.reviewText;
    }

    public Boolean getBest() {
        return this.best;
    }

    @Override
    public Integer getHelpfulCount() {
        return this.helpfulCount;
    }

    @Override
    public Integer getNotHelpfulCount() {
        return this.notHelpfulCount;
    }

    @Override
    public RatingSummary getRatingSummary() {
        return this.ratingSummary;
    }

    @Override
    public RatingDetail getRatingDetail() {
        return this.ratingDetail;
    }

    @Override
    public List<ReviewAsset> getReviewAssets() {
        return this.reviewAssets;
    }

    @Override
    public Map<String, ReviewDetailAttribute> getReviewDetailAttributes() {
        return this.reviewDetailAttributes;
    }

    @Override
    public List<ReviewDetailApprove> getReviewDetailApproves() {
        return this.reviewDetailApproves;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setOrderItemId(final Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    @Override
    public void setApprovedAt(final LocalDateTime approvedAt) {
        this.approvedAt = approvedAt;
    }

    @Override
    public void setReviewTitle(final String reviewTitle) {
        this.reviewTitle = reviewTitle;
    }

    @Override
    public void setReviewText(final String reviewText) {
        this.reviewText = reviewText;
    }

    @Override
    public void setBest(final Boolean best) {
        this.best = best;
    }

    @Override
    public void setRatingSummary(final RatingSummary ratingSummary) {
        this.ratingSummary = ratingSummary;
    }

    /**
     * Replaces the whole list. Because the relation cascades, elements of the new list are
     * persisted with the review. If null is passed, getReviewFeedback falls back to an empty list.
     */
    public void setReviewFeedback(final List<ReviewFeedback> reviewFeedback) {
        this.reviewFeedback = reviewFeedback;
    }

    @Override
    public void setRatingDetail(final RatingDetail ratingDetail) {
        this.ratingDetail = ratingDetail;
    }

    @Override
    public void setReviewAssets(final List<ReviewAsset> reviewAssets) {
        this.reviewAssets = reviewAssets;
    }

    @Override
    public void setReviewDetailAttributes(final Map<String, ReviewDetailAttribute> reviewDetailAttributes) {
        // The map is the inverse side, so each attribute in the new map needs its reviewDetail set
        // to this review to be linked when saved.
        this.reviewDetailAttributes = reviewDetailAttributes;
    }

    @Override
    public void setReviewDetailApproves(final List<ReviewDetailApprove> reviewDetailApproves) {
        this.reviewDetailApproves = reviewDetailApproves;
    }
}
