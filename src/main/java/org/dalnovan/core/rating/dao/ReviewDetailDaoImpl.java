/*
 * Reads and writes review details, their feedback, assets and approval records through JPA. The
 * paged listing and its total count both build their filters through getReviewDetailsPredicates,
 * so a page and its count apply the same product, rating type, approved-status and photo/general
 * conditions. Listing methods order by id descending and hand paging to addPaging, which turns a
 * 1-based page number into a row offset. Reviewable order items come from a native SQL query
 * instead of the criteria API. All criteria queries except countReviewDetails set Hibernate
 * query-cache hints for the same cache region.
 */
package org.dalnovan.core.rating.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.validation.constraints.NotNull;

import org.dalnovan.common.persistence.EntityConfiguration;
import io.lanrara.core.review.domain.ReviewAsset;
import org.dalnovan.core.rating.domain.ReviewDetail;
import org.dalnovan.core.rating.domain.ReviewDetailApprove;
import org.dalnovan.core.rating.domain.ReviewDetailImpl;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewFeedbackImpl;
import org.dalnovan.core.rating.service.exception.ReviewException;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.core.rating.service.type.ReviewErrorType;
import org.dalnovan.core.rating.service.type.ReviewStatusType;
import org.dalnovan.core.rating.service.type.ReviewType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("blReviewDetailDao")
public class ReviewDetailDaoImpl implements ReviewDetailDao
{
    @Autowired
    protected PlatformEntityManager em;

    @Resource(name = "blEntityConfiguration")
    protected EntityConfiguration entityConfiguration;

    @Override
    public ReviewDetail readReviewDetailById(Long reviewId)
    {
        // Standard JPA find, so this returns null when no review detail has this id.
        return em.find(ReviewDetailImpl.class, reviewId);
    }

    @Override
    public ReviewDetail persistReviewDetail(ReviewDetail reviewDetail)
    {
        em.persist(reviewDetail);
        // Flushing right after persist sends the insert now, so a generated id is set on the
        // returned object and constraint errors are raised here instead of at commit.
        em.flush();

        return reviewDetail;
    }

    @Override
    public ReviewDetail saveReviewDetail(ReviewDetail reviewDetail)
    {
        // merge returns a managed instance; the argument itself is not attached, so callers must
        // keep using the returned object.
        return em.merge(reviewDetail);
    }

    @Override
    public void deleteReviewDetail(ReviewDetail review)
    {
        ReviewDetail lReview = review;
        // JPA remove only accepts managed entities, so a detached review is first reloaded by its
        // id from the current persistence context.
        if (!em.contains(lReview)) {
            lReview = em.find(ReviewDetailImpl.class, lReview.getId());
        }

        em.remove(lReview);
    }

    @Override
    public void removeReviewAsset(ReviewAsset reviewAsset)
    {
        em.remove(reviewAsset);
    }

    @Override
    public void removeReviewAssetByReviewDetail(ReviewDetail reviewDetail)
    {
        Query query = em.createNamedQuery("BC_REMOVE_REVIEW_ASSETS_BY_DETAIL");
        query.setParameter("reviewDetailId", reviewDetail.getId());
        // A bulk statement bypasses the persistence context, so ReviewAsset objects already loaded
        // in this session stay in memory after their rows are deleted.
        query.executeUpdate();
    }

    @Override public List<ReviewFeedback> getReviewFeedbacks(Long reviewId, Customer customer)
    {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewFeedback> criteria = builder.createQuery(ReviewFeedback.class);
        Root<ReviewFeedbackImpl> root = criteria.from(ReviewFeedbackImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Matches feedback by the owning review's id and by the customer entity, so only this
        // customer's feedback on this review is returned.
        predicates.add(builder.equal(root.get("reviewDetail").get("id"), reviewId));
        predicates.add(builder.equal(root.get("customer"), customer));

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        TypedQuery<ReviewFeedback> query = em.createQuery(criteria);
        // These hints let Hibernate cache the result list in the named query-cache region shared
        // by the review queries here.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blReviewRatingQueryElements");

        return query.getResultList();
    }

    @Override public List<ReviewDetail> getReviewDetails(RatingType ratingType, Long productId
            , ReviewType reviewType, Paging paging)
    {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewDetail> criteria = builder.createQuery(ReviewDetail.class);
        Root<ReviewDetailImpl> root = criteria.from(ReviewDetailImpl.class);
        criteria.select(root);

        // An inner join, so review details without a rating summary never appear in the list or in
        // the counts.
        Join ratingSummary = root.join("ratingSummary");

        List<Predicate> predicates = getReviewDetailsPredicates(ratingType, productId, reviewType, builder, root,
                ratingSummary);

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        // Newest first by id, which also gives a fixed order so consecutive pages do not overlap.
        criteria.orderBy(builder.desc(root.get("id")));

        TypedQuery<ReviewDetail> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blReviewRatingQueryElements");

        addPaging(query, paging);

        return query.getResultList();
    }

    private List<Predicate> getReviewDetailsPredicates(RatingType ratingType, Long productId
            , ReviewType reviewType, CriteriaBuilder builder, Root root, Join ratingSummary)
    {
        List<Predicate> predicates = new ArrayList<>();
        // ratingType is dereferenced, so it must not be null; only APPROVED reviews of that
        // product and rating type match.
        predicates.add(builder.equal(ratingSummary.get("productId"), productId));
        predicates.add(builder.equal(ratingSummary.get("ratingType"), ratingType.getType()));
        predicates.add(builder.equal(root.get("reviewStatus"), ReviewStatusType.APPROVED.getType()));

        // Adds to and returns the same list object.
        predicates = getPredicatesByReviewType(predicates, reviewType, builder, root);

        return predicates;
    }

    private List<Predicate> getPredicatesByReviewType(List<Predicate> predicates, ReviewType reviewType
            , CriteriaBuilder builder, Root root)
    {
        // A null type or ALL adds no condition. PHOTO keeps reviews with at least one asset,
        // GENERAL those with none, and any other value also adds nothing.
        if (reviewType != null && !reviewType.equals(ReviewType.ALL)) {
            if (reviewType.equals(ReviewType.PHOTO)) {
                predicates.add(builder.greaterThan(builder.size(root.get("reviewAssets")), 0));
            } else if (reviewType.equals(ReviewType.GENERAL)) {
                predicates.add(builder.equal(builder.size(root.get("reviewAssets")), 0));
            }
        }

        return predicates;
    }

    @Override public Integer getCountReviewDetails(RatingType ratingType, Long productId, ReviewType reviewType)
    {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewDetailImpl> root = criteria.from(ReviewDetailImpl.class);
        criteria.select(builder.count(root));

        Join ratingSummary = root.join("ratingSummary");

        List<Predicate> predicates = getReviewDetailsPredicates(ratingType, productId, reviewType, builder, root,
                ratingSummary);

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blReviewRatingQueryElements");

        // count returns a single row, so getSingleResult does not throw for zero matches; the null
        // check maps a missing value to 0.
        Long count = query.getSingleResult();

        return count != null ? count.intValue() : 0;
    }

    /**
     * Looks up one customer's review of a product, keyed by order item for ORDER_ITEM ratings or
     * without an order item for PREVIEW ratings.
     */
    @Override public ReviewDetail findReviewDetail(Customer customer, @NotNull RatingType ratingType
            , @NotNull Long productId, Long orderItemId) throws ReviewException
    {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewDetail> criteria = builder.createQuery(ReviewDetail.class);
        Root<ReviewDetailImpl> root = criteria.from(ReviewDetailImpl.class);
        criteria.select(root);

        Join ratingSummary = root.join("ratingSummary");

        List<Predicate> predicates = new ArrayList<>();
        // With a null customer this filter is dropped and reviews from every customer can match.
        if (customer != null) {
            predicates.add(builder.equal(root.get("customer"), customer));
        }
        predicates.add(builder.equal(ratingSummary.get("ratingType"), ratingType.getType()));
        predicates.add(builder.equal(ratingSummary.get("productId"), productId));

        // The rating type picks the order-item rule before any query runs: ORDER_ITEM with
        // orderItemId 42 adds orderItemId = 42, ORDER_ITEM with null throws NO_ORDER_ITEM_ID,
        // PREVIEW requires orderItemId to be null, and any other type throws
        // NOT_EXIST_RATING_TYPE.
        if (ratingType.equals(RatingType.ORDER_ITEM)) {
            if (orderItemId == null) {
                throw new ReviewException(ReviewErrorType.NO_ORDER_ITEM_ID);
            }

            predicates.add(builder.equal(root.get("orderItemId"), orderItemId));
        } else if (ratingType.equals(RatingType.PREVIEW)) {
            predicates.add(builder.isNull(root.get("orderItemId")));
        } else {
            throw new ReviewException(ReviewErrorType.NOT_EXIST_RATING_TYPE);
        }

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        TypedQuery<ReviewDetail> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blReviewRatingQueryElements");

        // The full result list is passed to CollectionUtil.getElement; with no customer filter it
        // can hold rows from several customers.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override public Integer getCountReviewDetailsByCustomer(Customer customer, RatingType ratingType)
    {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewDetailImpl> root = criteria.from(ReviewDetailImpl.class);
        criteria.select(builder.count(root));

        Join ratingSummary = root.join("ratingSummary");

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(ratingSummary.get("ratingType"), ratingType.getType()));
        // Compares the customer id, so customer must be non-null here and in
        // getReviewDetailsByCustomer; unlike the product listing, no status filter is applied.
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blReviewRatingQueryElements");

        Long count = query.getSingleResult();

        return count != null ? count.intValue() : 0;
    }

    @Override public List<ReviewDetail> getReviewDetailsByCustomer(Customer customer, RatingType ratingType
            , Paging paging)
    {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ReviewDetail> criteria = builder.createQuery(ReviewDetail.class);
        Root<ReviewDetailImpl> root = criteria.from(ReviewDetailImpl.class);
        criteria.select(root);

        // Reviews in every status are listed here, not only approved ones, with the same
        // newest-first order and paging as getReviewDetails.
        Join ratingSummary = root.join("ratingSummary");

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(ratingSummary.get("ratingType"), ratingType.getType()));
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        criteria.orderBy(builder.desc(root.get("id")));

        TypedQuery<ReviewDetail> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blReviewRatingQueryElements");

        addPaging(query, paging);

        return query.getResultList();
    }

    @Override public List<Long> getReviewableOrderItems(Customer customer, Paging paging)
    {
        // Order items of the customer's completed orders that have no review yet
        String sql = "select oi.order_item_id from t_order o, t_fulfillment_group fg, t_order_item oi " +
                " left outer join t_review_detail rv on oi.order_item_id = rv.order_item_id " +
                " where oi.order_id = o.order_id " +
                " and o.order_status in ('SUBMITTED', 'CLAIMED') " +
                " and o.order_id  = fg.order_id " +
                " and oi.quantity  > 0 " +
                " and fg.status = 'COMPLETED' " +
                " and (o.latest_version is null or o.latest_version = true) " +
                " and rv.order_item_id is null " +
                " and o.customer_id = :CUSTOMER_ID " +
                " order by oi.order_item_id desc ";

        // The left outer join plus rv.order_item_id is null keeps only order items that no review
        // row points to. Only orders in SUBMITTED or CLAIMED status with a COMPLETED fulfillment
        // group count, and an order whose latest_version is null counts like one marked latest.
        Query query = em.createNativeQuery(sql);
        query.setParameter("CUSTOMER_ID", customer.getId());
        // Paging is applied to the native query the same way as to the criteria queries.
        addPaging(query, paging);
        // Each id is read as a BigInteger from the native result and turned into a Long by
        // longValue before returning.
        List<BigInteger> resultList = query.getResultList();

        return resultList.stream()
                .map(at -> at.longValue())
                .collect(Collectors.toList());
    }

    @Override
    public ReviewDetailApprove createReviewDetailApprove()
    {
        return em.create(ReviewDetailApprove.class);
    }

    @Override
    public ReviewDetailApprove saveReviewDetailApprove(ReviewDetailApprove reviewDetailApprove)
    {
        return em.save(reviewDetailApprove, true);
    }

    /**
     * Counts approved reviews under one rating summary id, with the same photo/general rule as the
     * product listing.
     */
    @Override
    public Integer countReviewDetails(Long summaryId, ReviewType reviewType)
    {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ReviewDetailImpl> root = criteria.from(ReviewDetailImpl.class);
        criteria.select(builder.count(root));

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("ratingSummary").get("id"), summaryId));
        predicates.add(builder.equal(root.get("reviewStatus"), ReviewStatusType.APPROVED.getType()));

        predicates = getPredicatesByReviewType(predicates, reviewType, builder, root);
        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        // Unlike the other count queries, no cache hints are set, so this count runs against the
        // database on each call.
        TypedQuery<Long> query = em.createQuery(criteria);
        Long count = query.getSingleResult();

        return count != null ? count.intValue() : 0;
    }

    @Override
    public ReviewDetail create()
    {
        return em.create(ReviewDetail.class);
    }

    @Override
    public ReviewFeedback createFeedback()
    {
        return em.create(ReviewFeedback.class);
    }

    protected void addPaging(Query query, Paging paging)
    {
        // Paging is skipped for a null paging or a page size of 0 or less, and all rows are
        // returned. Pages are 1-based: page 3 with size 20 gives first result (3 - 1) * 20 = 40
        // and at most 20 rows.
        if (paging != null && paging.getPageSize() > 0) {
            query.setFirstResult((paging.getPage() - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }
    }
}
