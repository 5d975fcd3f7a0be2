/*
 * Spring service that sits in front of the review DAO and handles reviews, comments, feedback,
 * field values, assets, configs and per-product summaries. Most methods pass straight through to
 * the DAO, and write methods run in transactions on the "rcmTransactionManager" manager. Its own
 * logic covers five things: linking new child objects to their parent, recomputing summary scores,
 * deciding whether a customer may review an order item, sorting reviewable items, and counting
 * reviews. Counts are built from Paging search conditions whose fields are named
 * "reviewStatusType", "reviewType" and "firstReview".
 */
package io.lanrara.core.review.service;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchCondition;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.review.dao.ReviewDao;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.dto.ReviewFeedbackDTO;
import io.lanrara.core.review.dto.ReviewSummaryCalculateDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.comparators.NullComparator;
import org.apache.commons.collections4.comparators.ReverseComparator;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmReviewService")
public class ReviewServiceImpl implements ReviewService {

    /**
     * Injected by bean name, and every method in this service reaches storage through it.
     */
    @Resource(name = "rcmReviewDao")
    protected ReviewDao reviewDao;

    @Override
    public Review findReviewById(Long id) {
        return reviewDao.findReviewById(id);
    }

    @Override
    public Review findReviewByExternalId(String externalId) {
        return reviewDao.findReviewByExternalId(externalId);
    }

    @Override
    public List<Review> getReviews(Long productId, Paging paging) {
        return reviewDao.getReviews(productId, paging);
    }

    @Override
    public List<Review> getReviews(ReviewSummary reviewSummary, Paging paging) {
        return reviewDao.getReviews(reviewSummary, paging);
    }

    @Override
    public List<Review> getReviews(Customer customer, Paging paging) {
        return reviewDao.getReviews(customer, paging);
    }

    @Override
    public Review createReview() {
        return reviewDao.createReview();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Review save(Review review, boolean flush) {
        return reviewDao.save(review, flush);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(Review review) {
        reviewDao.remove(review);
    }

    @Override
    public ReviewSummary createReviewSummary(Product product) {
        // The summary is only built and linked to the product, not stored; a caller must pass it
        // to saveReviewSummary or calculate to persist it.
        ReviewSummary reviewSummary = reviewDao.createReviewSummary();
        reviewSummary.setProduct(product);
        return reviewSummary;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewSummary calculate(ReviewSummary reviewSummary) {
        ReviewSummaryCalculateDTO total = reviewDao.getReviewSummaryCalculateDTO(reviewSummary, false);
        reviewSummary.setTotalAverageRateScore(total.getAverageRateScore());
        reviewSummary.setTotalReviewCount(total.getReviewCount());
        ReviewSummaryCalculateDTO approved = reviewDao.getReviewSummaryCalculateDTO(reviewSummary, true);
        reviewSummary.setApprovedAverageRateScore(approved.getAverageRateScore());
        reviewSummary.setApprovedReviewCount(approved.getReviewCount());
        return saveReviewSummary(reviewSummary);
    }

    @Override
    public List<ReviewComment> getReviewComments(Long reviewId, Paging paging) {
        return reviewDao.getReviewComments(reviewId, paging);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewComment addReviewComment(ReviewComment comment) {
        return reviewDao.saveReviewComment(comment);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeReviewComment(ReviewComment comment) {
        reviewDao.removeReviewComment(comment);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeReviewComment(Review review, ReviewComment comment) {
        // A comment is removed only when its review equals the given review; on a mismatch the
        // call does nothing and reports nothing.
        if(comment.getReview().equals(review)) {
            reviewDao.removeReviewComment(comment);
        }
    }

    @Override
    public List<ReviewConfig> getAvailableReviewConfigs() {
        return reviewDao.getAvailableReviewConfigs();
    }

    @Override
    public String getConfigVersionCode(Long reviewConfigId) {
        return reviewDao.getConfigVersionCode(reviewConfigId);
    }

    @Override
    public ReviewConfig findReviewConfigById(Long reviewConfigId) {
        return reviewDao.findReviewConfigById(reviewConfigId);
    }

    @Override
    public String getReviewVersionCode(Long reviewId) {
        return reviewDao.getReviewVersionCode(reviewId);
    }

    @Override
    public Integer getCommentCount(Long reviewId) {
        return reviewDao.getCommentCount(reviewId);
    }

    @Override
    public ReviewComment findReviewCommentById(Long reviewCommentId) {
        return reviewDao.findReviewCommentById(reviewCommentId);
    }

    @Override
    public ReviewFeedback findReviewFeedback(Review review, Customer customer) {
        return reviewDao.findReviewFeedback(review, customer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeFeedback(ReviewFeedback feedback) {
        reviewDao.removeReviewFeedback(feedback);
    }

    @Override
    public ReviewFeedback createReviewFeedback(Long reviewId) throws ReviewException {
        // The review must exist first, or REVIEW_NOT_FOUND is thrown; the feedback returned is
        // linked to it but not yet saved.
        Review review = findReviewById(reviewId);
        if(review == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        }
        ReviewFeedback reviewFeedback = reviewDao.createReviewFeedback();
        reviewFeedback.setReview(review);
        return reviewFeedback;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewFeedback saveReviewFeedback(ReviewFeedback feedback) {
        return reviewDao.saveReviewFeedback(feedback);
    }

    @Override
    public ReviewFeedbackDTO getReviewFeedbackCount(Long reviewId) {

        // Two separate count queries: true counts helpful votes and false counts not-helpful
        // votes, for example 12 and 3 for the same review id.
        Integer helpfulCount = reviewDao.getReviewFeedbackCount(reviewId, true);
        Integer notHelpfulCount = reviewDao.getReviewFeedbackCount(reviewId, false);

        return new ReviewFeedbackDTO(reviewId, helpfulCount, notHelpfulCount);
    }

    @Override
    public ReviewComment createReviewComment(Long reviewId) throws ReviewException {
        // Same pattern as createReviewFeedback: a missing review throws REVIEW_NOT_FOUND, and the
        // new comment is linked but unsaved.
        Review review = findReviewById(reviewId);
        if(review == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        }
        ReviewComment comment = reviewDao.createReviewComment();
        comment.setReview(review);
        return comment;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewComment saveReviewComment(ReviewComment comment) {
        return reviewDao.saveReviewComment(comment);
    }

    @Override
    public ReviewSummary findReviewSummary(Long productId) {
        return reviewDao.findReviewSummary(productId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ReviewSummary saveReviewSummary(ReviewSummary reviewSummary) {
        return reviewDao.saveReviewSummary(reviewSummary);
    }

    @Override
    public ReviewFieldValue createReviewFieldValue(Review review, ReviewField reviewField) {
        // The value is tied to both its review and its field, but nothing is stored until the
        // caller saves it.
        ReviewFieldValue value = reviewDao.createReviewFieldValue();
        value.setReview(review);
        value.setReviewField(reviewField);
        return value;
    }

    @Override
    public ReviewField findReviewFieldById(Long id) {
        return reviewDao.findReviewFieldById(id);
    }

    @Override
    public ReviewAsset createReviewAsset(Review review) {
        // The asset is linked to the review only in memory; saving is left to the caller.
        ReviewAsset asset = reviewDao.createReviewAsset();
        asset.setReview(review);
        return asset;
    }

    @Override
    public ReviewFieldValue findReviewFieldValue(Review review, ReviewField reviewField) {
        return reviewDao.findReviewFieldValue(review, reviewField);
    }

    @Override
    public ReviewAsset findReviewAsset(Review review, String assetUrl) {
        // Looks the asset up by its URL within the given review, through the DAO's getReviewAsset.
        return reviewDao.getReviewAsset(review, assetUrl);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeReviewAsset(ReviewAsset asset) {
        reviewDao.removeReviewAsset(asset);
    }

    @Override
    public ReviewAsset findReviewAsset(Long reviewAssetId) {
        return reviewDao.findReviewAsset(reviewAssetId);
    }

    @Override
    public Review findReview(Long customerId, Long productId, Long orderItemId, boolean afterReview) {
        // All four arguments, including the afterReview flag, go to the DAO unchanged.
        return reviewDao.findReview(customerId, productId, orderItemId, afterReview);
    }

    @Override
    public List<OrderItem> getReviewableOrderItems(Customer customer, Long productId) {
        // The list from the DAO is sorted in place.
        List<OrderItem> orderItems = reviewDao.getReviewableOrderItems(customer, productId);
        if(CollectionUtils.isNotEmpty(orderItems)) {
            // Sorts by id, newest first: NullComparator counts null ids as higher, and the reverse
            // puts them at the front, so ids 3, null, 7 become null, 7, 3. A null or empty list is
            // returned as is.
            Collections.sort(orderItems, new ReverseComparator(new BeanComparator("id", new NullComparator())));
        }
        return orderItems;
    }

    @Override
    public void validateReviewableOrderItem(Customer customer, OrderItem orderItem) throws ReviewException {
        // The checks run in this order, so an anonymous customer fails before the order item is
        // even looked at.
        if(customer.isAnonymous()) {
            throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);
        }
        if(orderItem == null) {
            throw new ReviewException(ReviewErrorType.INVALID_ORDER_ITEM);
        }
        // Ownership is decided by comparing customer ids with equals, through the item's order and
        // that order's customer.
        if(!orderItem.getOrder().getCustomer().getId().equals(customer.getId())) {
            throw new ReviewException(ReviewErrorType.NOT_OWNED_ORDER_ITEM);
        }
        validateOrderStatus(orderItem);
    }

    protected void validateOrderStatus(OrderItem orderItem) throws ReviewException {
        Order order = orderItem.getOrder();
        // An order is accepted only if it is a CheckoutOrder or an ExchangeOrder, subclasses
        // included; every other order type fails with ORDER_STATUS_MISMATCH.
        if(order instanceof CheckoutOrder || order instanceof ExchangeOrder) {
            //ok
        } else {
            throw new ReviewException(ReviewErrorType.ORDER_STATUS_MISMATCH);
        }
    }

    @Override
    public boolean isReviewableOrderItem(Customer customer, Long orderItemId) {
        // Any exception here turns into false, both the ReviewExceptions from validation and
        // runtime errors from missing order or customer data.
        try {
            OrderItem orderItem = reviewDao.getReviewableOrderItem(customer, orderItemId);
            // The DAO returns null when the item is not reviewable for this customer, and that
            // counts as false without further checks.
            if(orderItem == null) {
                return false;
            }
            validateReviewableOrderItem(customer, orderItem);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public Integer getReviewTotalCountByProductId(Long productId, Paging paging, boolean approveOnly) {
        // When approveOnly is set, the caller's paging is changed so that it filters on APPROVED;
        // otherwise the paging goes to the DAO untouched.
        if(approveOnly) {
            paging = inspectReviewStatusCondition(paging, ReviewStatusType.APPROVED);
        }
        return reviewDao.getReviewTotalCountByProductId(productId, paging);
    }

    @Override
    public Integer getReviewTotalCountByCustomer(Customer customer, Paging paging, boolean approveOnly) {
        if(approveOnly) {
            paging = inspectReviewStatusCondition(paging, ReviewStatusType.APPROVED);
        }
        return reviewDao.getReviewTotalCountByCustomer(customer, paging);
    }


    /**
     * Changes the given Paging in place and returns it, so a caller's paging keeps the status
     * filter afterwards. A null paging is replaced with a new one.
     */
    protected Paging inspectReviewStatusCondition(Paging paging, ReviewStatusType reviewStatusType) {
        if(paging == null) {
            paging = new Paging();
        }
        boolean shouldAddCondition;
        // With no search condition at all, a new one is attached and the status field must be
        // added.
        if(paging.getSearchCondition() == null) {
            SearchCondition searchCondition = new SearchCondition();
            paging.setSearchCondition(searchCondition);
            shouldAddCondition = true;
        } else if(CollectionUtils.isNotEmpty(paging.getSearchCondition().getSearchFields())) {
            // Only the first field named "reviewStatusType" is rewritten; its condition stays as
            // it was and only its values change. For example, a field asking for another status is
            // switched to the requested one, and no second status field is added.
            boolean conditioned = false;
            for(SearchField searchField : paging.getSearchCondition().getSearchFields()) {
                if(searchField.getName().equals("reviewStatusType")) {
                    searchField.setValues(new String[]{reviewStatusType.getType()});
                    conditioned = true;
                    break;
                }
            }
            shouldAddCondition = !conditioned;
        } else {
            // A condition whose field list is null or empty still gets the status field.
            shouldAddCondition = true;
        }
        if(shouldAddCondition) {
            // The field's values hold the status type string, so the DAO sees one
            // "reviewStatusType" field per condition after this call.
            paging.getSearchCondition().addSearchField(getReviewStatusCondition(reviewStatusType));
        }
        return paging;
    }

    @Override
    public Map<String, Integer> getTypedReviewTotalCountByCustomer(Customer customer, ReviewStatusType reviewStatusType) {
        // Gives null when no status is given, in which case every status is counted.
        SearchField statusCondition = getReviewStatusCondition(reviewStatusType);
        // One SearchField object is reused on every pass, and only its values are reset each time.
        // Each pass builds a new SearchCondition and Paging around it.
        SearchField searchField = new SearchField();
        searchField.setName("reviewType");
        searchField.setCondition("equal");
        Map<String, Integer> counts = new HashMap<>();
        for(EnumType type : EnumType.getTypes(ReviewType.class)) {
            searchField.setValues(new String[]{type.getType()});
            SearchCondition searchCondition = new SearchCondition().addSearchField(searchField);
            if(statusCondition != null) {
                searchCondition.addSearchField(statusCondition);
            }
            Paging paging = new Paging().withSearchCondition(searchCondition);
            // Passing false keeps the caller's status choice: otherwise the counting method would
            // force APPROVED.
            Integer count = getReviewTotalCountByCustomer(customer, paging, false);
            // The map is keyed by the type string of each ReviewType, so it has one entry for each
            // type, zeros included if the DAO returns them.
            counts.put(type.getType(), count);
        }
        return counts;
    }

    protected SearchField getReviewStatusCondition(ReviewStatusType reviewStatusType) {
        // A null status gives a null field, and callers check for that before adding it.
        if(reviewStatusType != null) {
            SearchField statusCondition = new SearchField();
            statusCondition.setName("reviewStatusType");
            statusCondition.setCondition("equal");
            statusCondition.setValues(new String[]{reviewStatusType.getType()});
            return statusCondition;
        }
        return null;
    }

    @Override
    public Integer getFirstReviewTotalCountByCustomer(Customer customer) {
        SearchField searchField = new SearchField();
        searchField.setName("firstReview");
        searchField.setCondition("equal");
        searchField.setValues(new String[]{"true"});
        // The approved status is added here, and approveOnly true below makes
        // inspectReviewStatusCondition find this field and set it to APPROVED again, so no
        // duplicate is added.
        SearchField statusCondition = getReviewStatusCondition(ReviewStatusType.APPROVED);
        SearchCondition searchCondition = new SearchCondition().addSearchField(searchField)
                .addSearchField(statusCondition);
        Paging paging = new Paging().withSearchCondition(searchCondition);
        return getReviewTotalCountByCustomer(customer, paging, true);
    }

    @Override
    public boolean isAdditionalInfoReview(Long id) {
        // True when the review with this id has at least one field value; a null or empty result
        // gives false.
        return CollectionUtils.isNotEmpty(reviewDao.getReviewFieldValues(id));
    }

    @Override
    public Map<String, Integer> getTypedReviewTotalCountByProduct(Long productId, ReviewStatusType reviewStatusType) {
        // Mirrors getTypedReviewTotalCountByCustomer but counts by product id, with the same
        // reused "reviewType" field and optional status filter.
        SearchField statusCondition = getReviewStatusCondition(reviewStatusType);
        SearchField searchField = new SearchField();
        searchField.setName("reviewType");
        searchField.setCondition("equal");
        Map<String, Integer> counts = new HashMap<>();
        for(EnumType type : EnumType.getTypes(ReviewType.class)) {
            searchField.setValues(new String[]{type.getType()});
            SearchCondition searchCondition = new SearchCondition().addSearchField(searchField);
            if(statusCondition != null) {
                searchCondition.addSearchField(statusCondition);
            }
            Paging paging = new Paging().withSearchCondition(searchCondition);
            // false keeps the status filter as given, so a null status counts reviews of every
            // status for each type.
            Integer count = getReviewTotalCountByProductId(productId, paging, false);
            counts.put(type.getType(), count);
        }
        return counts;
    }

}
