/*
 * Data access for product reviews and the records around them: comments, helpful-or-not feedback,
 * custom field values, attached assets, configs and per-product summaries, plus the order items a
 * customer may still review. Most reads build a JPA Criteria query from equality predicates joined
 * with AND, mark it cacheable in the shared Hibernate region "rcmReviewQueryElements", and return
 * either the list or one element through CollectionUtil.getElement. Creation, saving and removal
 * are handed to the PlatformEntityManager. The reviewability queries walk from fulfillment group
 * item to its order item, details, group and order, keep only fulfilled, submitted orders owned by
 * the customer, and drop order items the customer has already reviewed.
 */
package io.lanrara.core.review.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.PlacedOrderImpl;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewAssetImpl;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewCommentImpl;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewConfigImpl;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewFeedbackImpl;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldImpl;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewFieldValueImpl;
import io.lanrara.core.review.domain.ReviewImpl;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.domain.ReviewSummaryImpl;
import io.lanrara.core.review.dto.ReviewSummaryCalculateDTO;
import io.lanrara.core.review.service.type.ReviewStatusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.BundleOrderItemImpl;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

/**
 * Registered under the bean name "rcmReviewDao", which is how other beans would inject it by name.
 */
@Repository("rcmReviewDao")
public class ReviewDaoImpl implements ReviewDao {

    /**
     * Every query, find, create, save and remove in this class goes through this manager.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Used only by getReviewableOrderItems, to load the product and decide whether the order item
     * must be treated as a bundle item or a discrete item.
     */
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Override
    public Review findReviewById(Long id) {
        // Looks up by primary key on the concrete ReviewImpl class, since the Review interface is
        // not itself the mapped type used in these queries.
        return em.find(ReviewImpl.class, id);
    }

    @Override
    public List<Review> getReviews(Long productId, Paging paging) {
        // Product listing: only approved reviews are returned.
        return getReviews(productId, null, null, paging, true);
    }

    @Override
    public List<Review> getReviews(ReviewSummary reviewSummary, Paging paging) {
        // Same as the product listing but keyed by the summary's id; only approved reviews are
        // returned.
        return getReviews(null, reviewSummary, null, paging, true);
    }

    @Override
    public List<Review> getReviews(Customer customer, Paging paging) {
        // A customer's own list passes approveOnly false, so pending or rejected reviews are
        // included as well.
        return getReviews(null, null, customer, paging, false);
    }

    /**
     * Only one owner filter is applied, chosen in the order product, summary, customer; for
     * example, given productId 5 and a customer, only productId = 5 is used. With all three null
     * there is no owner filter at all. paging must not be null, because its search condition is
     * read below.
     */
    protected List<Review> getReviews(Long productId, ReviewSummary reviewSummary, Customer customer, Paging paging, boolean approveOnly) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Review> criteria = builder.createQuery(Review.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        if (productId != null) {
            predicates.add(builder.equal(root.get("productId"), productId));
        } else if (reviewSummary != null) {
            predicates.add(builder.equal(root.get("reviewSummary").get("id"), reviewSummary.getId()));
        } else if (customer != null) {
            predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
        }
        if (approveOnly) {
            // Compares against the stored type string of APPROVED rather than the enum itself.
            predicates.add(builder.equal(root.get("reviewStatusType"), ReviewStatusType.APPROVED.getType()));
        }
        // Adds any search-field predicates from the paging request; a missing search condition
        // passes null fields to the helper.
        predicates.addAll(QueryHelper.addSubQueryCondition(builder, root, (paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields())));
        // Orders by "id" unless the paging request names a sort field.
        criteria = QueryHelper.setOrderStatement(builder, criteria, root, "id", QueryHelper.getSortFieldFromPaging(paging), false);
        // The where clause is set after ordering; the collected predicates are combined with AND,
        // and an empty list leaves the query unrestricted.
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<Review> query = em.createQuery(criteria);
        // Results go into the Hibernate query cache in the region shared by every cached query
        // here.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        // Applies the page window from the paging request before the query runs.
        query = QueryHelper.addPaging(query, paging);
        return query.getResultList();
    }

    @Override
    public Review createReview() {
        return em.create(Review.class);
    }

    @Override
    public Review save(Review review, boolean flush) {
        // The flush flag is passed straight through, so callers decide whether the write reaches
        // the database now.
        return em.save(review, flush);
    }

    @Override
    public void remove(Review review) {
        this.em.remove(review);
    }

    @Override
    public ReviewSummary createReviewSummary() {
        return em.create(ReviewSummary.class);
    }

    @Override
    public ReviewSummary saveReviewSummary(ReviewSummary reviewSummary) {
        // Unlike save(Review, boolean), a summary save always flushes.
        return em.save(reviewSummary, true);
    }

    @Override
    public List<ReviewComment> getReviewComments(Long reviewId, Paging paging) {
        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<ReviewComment> criteria = builder.createQuery(ReviewComment.class);
        Root<ReviewCommentImpl> root = criteria.from(ReviewCommentImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        // Comments of one review only, newest id first.
        predicates.add(builder.equal(root.get("review").get("id"), reviewId));
        criteria.where(predicates.toArray(new Predicate[0]));
        criteria.orderBy(builder.desc(root.get("id")));
        TypedQuery<ReviewComment> query = this.em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        query = QueryHelper.addPaging(query, paging);
        return query.getResultList();
    }

    @Override
    public ReviewComment saveReviewComment(ReviewComment comment) {
        // Always flushes, so the comment has been written to the database when this returns.
        return this.em.save(comment, true);
    }

    @Override
    public void removeReviewComment(ReviewComment comment) {
        this.em.remove(comment);
    }

    @Override
    public List<ReviewConfig> getAvailableReviewConfigs() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewConfig> criteria = builder.createQuery(ReviewConfig.class);
        Root<ReviewConfigImpl> root = criteria.from(ReviewConfigImpl.class);
        criteria.select(root);
        TypedQuery<ReviewConfig> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return query.getResultList();
    }

    @Override
    public String getConfigVersionCode(Long reviewConfigId) {
        // The version code is read by the manager for the given config id.
        return em.getVersionCode(ReviewConfigImpl.class, reviewConfigId);
    }

    @Override
    public ReviewConfig findReviewConfigById(Long reviewConfigId) {
        return em.find(ReviewConfigImpl.class, reviewConfigId);
    }

    @Override
    public String getReviewVersionCode(Long reviewId) {
        return em.getVersionCode(ReviewImpl.class, reviewId);
    }

    @Override
    public ReviewSummaryCalculateDTO getReviewSummaryCalculateDTO(ReviewSummary reviewSummary, boolean approvedOnly) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewSummaryCalculateDTO> criteria = builder.createQuery(ReviewSummaryCalculateDTO.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        // A multiselect with ReviewSummaryCalculateDTO as the result class makes JPA call a DTO
        // constructor taking the count as Integer and the score sum. For example, three matching
        // reviews scoring 4, 5 and 3 yield count 3 and sum 12. With no matching rows, SQL gives a
        // count of 0 and a null sum.
        criteria.multiselect(builder.count(root.get("id")).as(Integer.class), builder.sum(root.get("rateScore")));
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.equal(root.get("reviewSummary").get("id"), reviewSummary.getId()));
        // When approvedOnly is false, reviews of every status count toward the figures.
        if (approvedOnly) {
            predicates.add(builder.equal(root.get("reviewStatusType"), ReviewStatusType.APPROVED.getType()));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewSummaryCalculateDTO> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        // The aggregate produces one row, which getElement takes from the list.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public Integer getCommentCount(Long reviewId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewCommentImpl> root = criteria.from(ReviewCommentImpl.class);
        // Counts comment rows for the review rather than loading them.
        criteria.select(builder.count(root));
        List<Predicate> restrictions = new ArrayList<Predicate>();
        restrictions.add(builder.equal(root.get("review").get("id"), reviewId));
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        Long result = query.getSingleResult();
        // A null count is mapped to 0 and the Long is narrowed to int.
        return result == null ? 0 : result.intValue();
    }

    @Override
    public ReviewComment findReviewCommentById(Long reviewCommentId) {
        return em.find(ReviewCommentImpl.class, reviewCommentId);
    }

    @Override
    public ReviewFeedback findReviewFeedback(Review review, Customer customer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewFeedback> criteria = builder.createQuery(ReviewFeedback.class);
        Root<ReviewFeedbackImpl> root = criteria.from(ReviewFeedbackImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        // Feedback is looked up by the pair of review and customer, so each customer's vote on a
        // review is found by this pair.
        predicates.add(builder.equal(root.get("review").get("id"), review.getId()));
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewFeedback> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public void removeReviewFeedback(ReviewFeedback feedback) {
        em.remove(feedback);
    }

    @Override
    public ReviewFeedback saveReviewFeedback(ReviewFeedback feedback) {
        return em.save(feedback, true);
    }

    @Override
    public Integer getReviewFeedbackCount(Long reviewId, boolean helpful) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewFeedbackImpl> root = criteria.from(ReviewFeedbackImpl.class);
        criteria.select(builder.count(root));
        List<Predicate> restrictions = new ArrayList<Predicate>();
        restrictions.add(builder.equal(root.get("review").get("id"), reviewId));
        // The helpful flag selects which votes are counted: true counts helpful votes, false
        // counts the rest.
        restrictions.add(builder.equal(root.get("helpful"), helpful));
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        Long result = query.getSingleResult();
        // As with the comment count, null becomes 0.
        return result == null ? 0 : result.intValue();
    }

    @Override
    public ReviewComment createReviewComment() {
        return em.create(ReviewComment.class);
    }

    @Override
    public ReviewFeedback createReviewFeedback() {
        return em.create(ReviewFeedback.class);
    }

    @Override
    public ReviewSummary findReviewSummary(Long productId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewSummary> criteria = builder.createQuery(ReviewSummary.class);
        Root<ReviewSummaryImpl> root = criteria.from(ReviewSummaryImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        // A summary is matched through its product association's id.
        predicates.add(builder.equal(root.get("product").get("id"), productId));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewSummary> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public ReviewFieldValue createReviewFieldValue() {
        return em.create(ReviewFieldValue.class);
    }

    @Override
    public ReviewField findReviewFieldById(Long id) {
        return em.find(ReviewFieldImpl.class, id);
    }

    @Override
    public ReviewAsset createReviewAsset() {
        return em.create(ReviewAsset.class);
    }

    @Override
    public ReviewFieldValue findReviewFieldValue(Review review, ReviewField reviewField) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewFieldValue> criteria = builder.createQuery(ReviewFieldValue.class);
        Root<ReviewFieldValueImpl> root = criteria.from(ReviewFieldValueImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.equal(root.get("review").get("id"), review.getId()));
        predicates.add(builder.equal(root.get("reviewField").get("id"), reviewField.getId()));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewFieldValue> query = em.createQuery(criteria);
        // This lookup turns off the query cache and sets no region, unlike the other reads here.
        query.setHint("org.hibernate.cacheable", false);
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public ReviewAsset getReviewAsset(Review review, String assetUrl) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewAsset> criteria = builder.createQuery(ReviewAsset.class);
        Root<ReviewAssetImpl> root = criteria.from(ReviewAssetImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.equal(root.get("review").get("id"), review.getId()));
        // The asset URL must match exactly; there is no pattern or case folding.
        predicates.add(builder.equal(root.get("url"), assetUrl));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewAsset> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public void removeReviewAsset(ReviewAsset asset) {
        em.remove(asset);
    }

    @Override
    public ReviewAsset findReviewAsset(Long reviewAssetId) {
        return em.find(ReviewAssetImpl.class, reviewAssetId);
    }

    @Override
    public Review findReview(Long customerId, Long productId, Long orderItemId, boolean afterReview) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Review> criteria = builder.createQuery(Review.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.equal(root.get("customer").get("id"), customerId));
        if (orderItemId != null) {
            predicates.add(builder.equal(root.get("orderItem").get("id"), orderItemId));
        }
        if (productId != null) {
            predicates.add(builder.equal(root.get("productId"), productId));
        }
        if (afterReview) {
            predicates.add(builder.equal(root.get("afterReview"), true));
        } else {
            predicates.add(builder.or(builder.isNull(root.get("afterReview")), builder.equal(root.get("afterReview"), false)));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<Review> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public List<OrderItem> getReviewableOrderItems(Customer customer, Long productId) {
        Product product = null;
        if (productId != null) {
            product = catalogService.findProductById(productId);
            if (product == null) {
                return null;
            }
        }
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderItem> criteria = builder.createQuery(OrderItem.class);
        Root<FulfillmentGroupItemImpl> root = criteria.from(FulfillmentGroupItemImpl.class);
        Join orderItem = root.join("orderItem", JoinType.INNER);
        List<Predicate> predicates = new ArrayList<Predicate>();
        if (product != null) {
            Path orderItemPath;
            // Treats the joined order item as its subtype so the "product" path resolves: bundle
            // products are matched on BundleOrderItemImpl and all other products on
            // DiscreteOrderItemImpl.
            if (product instanceof ProductBundle) {
                orderItemPath = builder.treat(orderItem, BundleOrderItemImpl.class);
            } else {
                orderItemPath = builder.treat(orderItem, DiscreteOrderItemImpl.class);
            }
            predicates.add(builder.equal(orderItemPath.get("product").get("id"), productId));
        }
        // These joins are inner by default, so an item with no detail rows, no group or no order
        // is never returned.
        Join fgiDetail = root.join("fulfillmentGroupItemDetails");
        Join fg = root.join("fulfillmentGroup");
        Join order = fg.join("order");
        // The order is treated as PlacedOrderImpl so that its status attribute can be compared.
        Path orderPath = builder.treat(order, PlacedOrderImpl.class);
        // A detail row must be FULFILLED or COMPLETED, and both the group and the item itself must
        // be FULFILLED, DELIVERED or COMPLETED.
        predicates.add(fgiDetail.get("fulfillmentGroupItemDetailType").in(FulfillmentGroupItemDetailType.FULFILLED.getType(), FulfillmentGroupItemDetailType.COMPLETED.getType()));
        predicates.add(fg.get("status").in(FulfillmentGroupStatusType.FULFILLED.getType(), FulfillmentGroupStatusType.DELIVERED.getType(), FulfillmentGroupStatusType.COMPLETED.getType()));
        predicates.add(root.get("status").in(FulfillmentGroupStatusType.FULFILLED.getType(), FulfillmentGroupStatusType.DELIVERED.getType(), FulfillmentGroupStatusType.COMPLETED.getType()));
        // Only submitted orders belonging to this customer qualify.
        predicates.add(builder.equal(orderPath.get("status"), OrderStatusType.SUBMITTED.getType()));
        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));
        // Order items this customer already reviewed are loaded first and excluded. The NOT IN is
        // added only when that list has ids; with none, nothing is excluded.
        List<Long> excludeOrderItemIds = getCustomersReviewOrderItemIds(customer);
        if (CollectionUtils.isNotEmpty(excludeOrderItemIds)) {
            predicates.add(orderItem.get("id").in(excludeOrderItemIds).not());
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        criteria.select(orderItem);
        // One item can have several detail rows, and the join would repeat it once per row;
        // distinct collapses the repeats.
        criteria.distinct(true);
        TypedQuery<OrderItem> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return query.getResultList();
    }

    /**
     * Gets the order items which have a review by this customer
     * @param customer the owner
     * @return order item ids
     */
    protected List<Long> getCustomersReviewOrderItemIds(Customer customer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        // Only order item ids are selected, not whole reviews, since the caller needs just the ids
        // for exclusion.
        criteria.select(root.get("orderItem").get("id"));
        criteria.where(builder.equal(root.get("customer").get("id"), customer.getId()));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        List<Long> result = query.getResultList();
        // Removes every null id, because a null inside the NOT IN list would make the exclusion
        // match no items at all.
        result.removeAll(Collections.<Long>singleton(null));
        return result;
    }

    @Override
    public Integer getReviewTotalCountByProductId(Long productId, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(builder.count(root.get("id")));
        List<Predicate> predicates = new ArrayList<Predicate>();
        if (productId != null) {
            predicates.add(builder.equal(root.get("productId"), productId));
        }
        if (paging != null) {
            // Applies the same search-field predicates getReviews uses, so a count can be paired
            // with a page of the same search.
            predicates.addAll(QueryHelper.addSubQueryCondition(builder, root, (paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields())));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        Long result = query.getSingleResult();
        if (result == null) {
            return 0;
        }
        return result.intValue();
    }

    @Override
    public Integer getReviewTotalCountByCustomer(Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(builder.count(root.get("id")));
        List<Predicate> predicates = new ArrayList<Predicate>();
        if (customer != null) {
            predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
        }
        if (paging != null) {
            predicates.addAll(QueryHelper.addSubQueryCondition(builder, root, (paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields())));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        Long result = query.getSingleResult();
        if (result == null) {
            return 0;
        }
        return result.intValue();
    }

    @Override
    public Review findReviewByExternalId(String externalId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Review> criteria = builder.createQuery(Review.class);
        Root<ReviewImpl> root = criteria.from(ReviewImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        // Matches the external id exactly; the single result comes back through getElement.
        predicates.add(builder.equal(root.get("externalId"), externalId));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<Review> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public List<ReviewFieldValue> getReviewFieldValues(Long id) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewFieldValue> criteria = builder.createQuery(ReviewFieldValue.class);
        Root<ReviewFieldValueImpl> root = criteria.from(ReviewFieldValueImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        // Loads every field value attached to the given review id.
        predicates.add(builder.equal(root.get("review").get("id"), id));
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<ReviewFieldValue> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return query.getResultList();
    }

    @Override
    public OrderItem getReviewableOrderItem(Customer customer, Long orderItemId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<OrderItem> criteria = builder.createQuery(OrderItem.class);
        Root<FulfillmentGroupItemImpl> root = criteria.from(FulfillmentGroupItemImpl.class);
        Join orderItem = root.join("orderItem", JoinType.INNER);
        List<Predicate> predicates = new ArrayList<Predicate>();
        Join fgiDetail = root.join("fulfillmentGroupItemDetails");
        Join fg = root.join("fulfillmentGroup");
        Join order = fg.join("order");
        Path orderPath = builder.treat(order, PlacedOrderImpl.class);
        // Pins the query to the requested order item, while the predicates below confirm it is
        // still reviewable.
        predicates.add(builder.equal(orderItem.get("id"), orderItemId));
        predicates.add(fgiDetail.get("fulfillmentGroupItemDetailType").in(FulfillmentGroupItemDetailType.FULFILLED.getType(), FulfillmentGroupItemDetailType.COMPLETED.getType()));
        predicates.add(fg.get("status").in(FulfillmentGroupStatusType.FULFILLED.getType(), FulfillmentGroupStatusType.DELIVERED.getType(), FulfillmentGroupStatusType.COMPLETED.getType()));
        predicates.add(root.get("status").in(FulfillmentGroupStatusType.FULFILLED.getType(), FulfillmentGroupStatusType.DELIVERED.getType(), FulfillmentGroupStatusType.COMPLETED.getType()));
        predicates.add(builder.equal(orderPath.get("status"), OrderStatusType.SUBMITTED.getType()));
        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));
        // Raw Subquery and Root types are used, so attribute paths here are not type-checked.
        Subquery subQuery = criteria.subquery(Long.class);
        Root subRoot = subQuery.from(ReviewImpl.class);
        subQuery.select(subRoot.get("orderItem").get("id"));
        // null ids would make the NOT IN below match nothing
        subQuery.where(builder.equal(subRoot.get("customer").get("id"), customer.getId()),
                builder.isNotNull(subRoot.get("orderItem").get("id")));
        // Drops the item if the customer has any review pointing at it.
        predicates.add(orderItem.get("id").in(subQuery).not());
        criteria.where(predicates.toArray(new Predicate[0]));
        criteria.select(orderItem);
        // Distinct again collapses the duplicates from multiple detail rows before getElement
        // picks the result.
        criteria.distinct(true);
        TypedQuery<OrderItem> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmReviewQueryElements");
        return CollectionUtil.getElement(query.getResultList());
    }

}
