/*
 * Reads and writes claim records (claims, claim items, returns, cancels, payments, return offer
 * info, claimed orders and claim reasons) through the single injected platform entity manager,
 * keeping no other state between calls. Factory methods hand creation to em.create with the
 * interface type, and finders use em.find with the implementation class. Each query method builds
 * a JPA Criteria query by collecting predicates into a list that one where call ANDs together.
 * Results come back as a list, as one element picked by CollectionUtil.getElement, or as a count
 * narrowed to int. Some queries ask Hibernate to cache results in the query.Order region, while
 * the others switch query caching off.
 */
package io.lanrara.core.order.dao;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimCancelImpl;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimItemImpl;
import io.lanrara.core.order.domain.ClaimPayment;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimReasonImpl;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.ClaimedOrderImpl;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.ClaimReturnOfferInfoImpl;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmClaimDao")
public class ClaimDaoImpl implements ClaimDao {

    /**
     * This is the only collaborator: every lookup, factory call, merge, remove and query in this
     * class goes through this bean, which is injected by its bean name.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Claim findClaimById(Long id) {
        // The primary-key lookup targets ClaimImpl because it needs the mapped entity class rather
        // than the Claim interface the method returns.
        return em.find(ClaimImpl.class, id);
    }

    @Override
    public List<Claim> getClaimOrdersForPlacedOrder(PlacedOrder order) {
        // Matches on placedOrder.id rather than the entity, so only order.getId() is read from the
        // argument, and results are sorted by claim id ascending.
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);
        Root<ClaimImpl> claim = criteria.from(ClaimImpl.class);
        criteria.select(claim);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(claim.get("placedOrder").get("id"), order.getId()));

        criteria.where(predicates.toArray(new Predicate[]{}));
        criteria.orderBy(builder.asc(claim.get("id")));

        TypedQuery<Claim> query = em.createQuery(criteria);
        // With query caching off, each call runs against the database, so claims merged in between
        // calls are not hidden behind a cached result.
        query.setHint("org.hibernate.cacheable", false);
        return query.getResultList();
    }

    @Override
    public Claim create() {
        // Which implementation class comes back is decided inside em.create from the Claim
        // interface type, not here.
        return em.create(Claim.class);
    }

    @Override
    public List<ClaimReason> getClaimReasons(ClaimType claimType, boolean includeHide, String... tagItems) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ClaimReason> criteria = builder.createQuery(ClaimReason.class);
        Root<ClaimReasonImpl> root = criteria.from(ClaimReasonImpl.class);
        criteria.select(root);

        // 조건 등록
        List<Predicate> predicates = new ArrayList<>();
        // claimType is compared by its getType() string, so a null claimType throws here before
        // any query runs.
        predicates.add(builder.equal(root.get("claimType"), claimType.getType()));

        // 히든 옵션 추가
        if (!includeHide) {
            // Hidden reasons are dropped only when includeHide is false, and a null hidden column
            // counts as visible, so rows that were never given a value still appear.
            predicates.add(builder.or(
                    builder.equal(root.get("hidden"), false)
                    , builder.isNull(root.get("hidden"))
            ));
        }

        // 태그 옵션 추가
        if (ArrayUtils.isNotEmpty(tagItems)) {
            // Each tag adds its own LIKE '%tag%' condition on the tags column, and all of them are
            // ANDed, so a reason must contain every tag; tags "A" and "B" match a stored "A,B" but
            // not "A" alone. A null or empty tagItems adds no condition.
            for (String tag : tagItems) {
                predicates.add(
                        builder.like(root.get("tags"), "%" + tag + "%")
                );
            }
        }

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<ClaimReason> query = em.createQuery(criteria);
        // Unlike most lookups here, reason lists are cacheable in the query.Order region, so
        // repeated calls with the same type, hidden flag and tags can be answered from that cache.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Order");

        return query.getResultList();
    }

    @Override
    public ClaimReason findClaimReasonById(Long claimReasonId) {
        return em.find(ClaimReasonImpl.class, claimReasonId);
    }

    @Override
    public ClaimItem createClaimItem() {
        return em.create(ClaimItem.class);
    }

    @Override
    public Claim save(Claim claim) {
        // Returns whatever em.merge returns; under JPA merge semantics this is the managed copy,
        // which may be a different object from the argument, so callers should keep using the
        // returned instance.
        return em.merge(claim);
    }

    @Override
    public void delete(Claim claim) {
        // A claim the entity manager does not report as contained is skipped silently, so passing
        // a detached claim deletes nothing and raises no error.
        if (em.contains(claim)) {
            em.remove(claim);
        }
    }

    @Override
    public Claim findClaimByClaimNumber(String claimNumber) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);

        Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
        criteria.select(root);

        // 조건 등록
        List<Predicate> predicates = new ArrayList<>();

        predicates.add(builder.equal(root.get("claimNumber"), claimNumber));

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<Claim> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", false);
        // Several rows with the same claim number are not rejected here; CollectionUtil.getElement
        // decides which single claim, if any, is returned from the list.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public ClaimReturn createClaimReturn() {
        return em.create(ClaimReturn.class);
    }

    @Override
    public List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ClaimReturn> criteria = builder.createQuery(ClaimReturn.class);

        Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // The status is compared by its getType() string, the same representation the in() filters
        // elsewhere in this class use for returnStatusType.
        predicates.add(builder.equal(root.get("returnStatusType"), returnStatusType.getType()));
        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<ClaimReturn> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", false);

        return query.getResultList();
    }

    @Override
    public List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

        Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
        // Only the id column is selected, cast to Long, so no ClaimReturn entities are loaded for
        // callers that just need the ids.
        criteria.select(root.get("id").as(Long.class));

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("returnStatusType"), returnStatusType.getType()));
        criteria.where(predicates.toArray(new Predicate[]{}));

        Query query = em.createQuery(criteria);
        List<Long> result = query.getResultList();
        query.setHint("org.hibernate.cacheable", false);

        // A null or empty result is replaced by a fresh ArrayList, so the caller never receives
        // null.
        return CollectionUtils.isEmpty(result) ? new ArrayList<>() : result;
    }

    @Override
    public int getClaimedQuantity(Long fgiClonedId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);

        Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
        // These are inner joins, so returns without claim items, and claim items without a
        // fulfillment group item, add nothing to the sum.
        Join claimItems = root.join("claimItems");
        Join fulfillmentGroupItem = claimItems.join("fulfillmentGroupItem");

        // This is a SUM of claim item quantities over the matching rows; when nothing matches, SQL
        // SUM yields null rather than 0, and that value is handed to NumberUtil.getInteger.
        criteria.select(builder.sum(claimItems.get("quantity")));

        // Statuses in this list are excluded by the not() below, so returns in any of them do not
        // count toward the claimed quantity.
        List<String> countables = ReturnStatusType.getRemainQuantityCountables();
        List<Predicate> predicates = new ArrayList<>();

        // The item can be the original fulfillment group item or a clone of it: a row matches when
        // its own id or its clonedId equals fgiClonedId, so an original with id 10 and a clone
        // with clonedId 10 are both summed.
        predicates.add(
                builder.and(
                        builder.or(builder.equal(fulfillmentGroupItem.get("id"), fgiClonedId), builder.equal(fulfillmentGroupItem.get("clonedId"), fgiClonedId))
                        , root.get("returnStatusType").in(countables).not()
                )
        );
        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<Integer> query = em.createQuery(criteria);
        Integer quantity = query.getSingleResult();
        return NumberUtil.getInteger(quantity);
    }

    @Override
    public ClaimItem findClaimItemByOrderItem(OrderItem orderItem) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ClaimItem> criteria = builder.createQuery(ClaimItem.class);
        Root<ClaimItemImpl> root = criteria.from(ClaimItemImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Compares the orderItem association with the passed entity, which the provider resolves
        // by identifier; the cached result list is then reduced to one element by
        // CollectionUtil.getElement.
        predicates.add(
                builder.equal(root.get("orderItem"), orderItem)
        );

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<ClaimItem> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Order");

        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public List<Claim> getClaims(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        // Claims are reached through an inner join to placedOrder and filtered by that order's
        // customer id, so claims without a placed order never appear.
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);
        Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
        criteria.select(root);

        Join placedOrder = root.join("placedOrder");

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(placedOrder.get("customer").get("id"), customer.getId()));

        // The creation-time window applies only when both bounds are given; if either is null, all
        // of the customer's claims qualify. Both ends are inclusive, so a claim created exactly at
        // availableUntil is still returned.
        if (availableAt != null && availableUntil != null) {
            predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableAt));
            predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableUntil));
        }
        criteria.where(predicates.toArray(new Predicate[]{}));

        // Sorting is delegated to QueryHelper, with the sort field taken from paging; the helper
        // returns the criteria to use from here on, so the reassignment must stay.
        criteria = QueryHelper.setOrderStatement(
                builder,
                criteria,
                root,
                "id",
                QueryHelper.getSortFieldFromPaging(paging),
                false
        );

        TypedQuery<Claim> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", false);

        // Paging is applied to the typed query after ordering has been set on the criteria, and
        // the returned query replaces the local one before it runs.
        query = QueryHelper.addPaging(query, paging);

        return query.getResultList();
    }

    @Override
    public Integer getClaimsCount(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
        // Uses the same customer join and inclusive date window as getClaims, so the count lines
        // up with the rows that method pages through.
        criteria.select(builder.count(root.get("id")));

        Join placedOrder = root.join("placedOrder");

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(placedOrder.get("customer").get("id"), customer.getId()));
        if (availableAt != null && availableUntil != null) {
            predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableAt));
            predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableUntil));
        }
        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", false);

        Long count = query.getSingleResult();
        // A null count becomes 0; any other value is narrowed with intValue.
        return count == null ? 0 : count.intValue();
    }

    @Override
    public ClaimItem findClaimItemById(Long claimItemId) {
        return em.find(ClaimItemImpl.class, claimItemId);
    }

    @Override
    public ClaimPayment createClaimPayment() {
        return em.create(ClaimPayment.class);
    }

    @Override
    public ClaimCancel createClaimCancel() {
        return em.create(ClaimCancel.class);
    }

    @Override
    public void removeClaimPayment(ClaimPayment payment) {
        // Unlike delete, this has no contains check; under JPA remove semantics a detached payment
        // raises an error instead of being skipped.
        em.remove(payment);
    }

    @Override
    public ClaimReturnOfferInfo createClaimReturnOfferInfo() {
        return em.create(ClaimReturnOfferInfo.class);
    }

    @Override
    public int getClaimOfferUseCount(String currentClaimNumber, Customer customer, Long offerId, Boolean onlyNotRejected) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ClaimReturnOfferInfoImpl> root = criteria.from(ClaimReturnOfferInfoImpl.class);
        // Counts offer-info rows for the offer id, joined through claimReturn to its placedOrder
        // so that only the given customer's returns are counted.
        criteria.select(builder.count(root.get("id")));

        Join claimReturn = root.join("claimReturn");
        Join placedOrder = claimReturn.join("placedOrder");

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("offerId"), offerId));

        // A null or empty currentClaimNumber turns this exclusion off; otherwise the claim being
        // processed is left out so it is not counted against itself.
        if (StringUtils.isNotEmpty(currentClaimNumber)) {
            predicates.add(builder.notEqual(claimReturn.get("claimNumber"), currentClaimNumber));
        }

        predicates.add(builder.equal(placedOrder.get("customer").get("id"), customer.getId()));

        // When onlyNotRejected is true, cancelled, rejected and archived returns drop out of the
        // count; when it is false, every status counts.
        if (onlyNotRejected) {
            predicates.add(
                    claimReturn.get("returnStatusType").in(ReturnStatusType.CANCELLED.getType(), ReturnStatusType.REJECTED.getType(), ReturnStatusType.ARCHIVED.getType()).not()
            );
        }

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<Long> query = em.createQuery(criteria);
        Long count = query.getSingleResult();
        query.setHint("org.hibernate.cacheable", false);

        return count == null ? 0 : count.intValue();
    }

    @Override
    public ClaimReturnOfferInfo save(ClaimReturnOfferInfo entity) {
        // Unlike the Claim overload, which merges, this one calls em.save with false as its second
        // argument.
        return em.save(entity, false);
    }

    @Override
    public ClaimReturnImputedFee createClaimReturnImputedFee() {
        return em.create(ClaimReturnImputedFee.class);
    }

    @Override
    public List<ClaimReturn> getClaimReturnsInProgress(Long customerId) {
        // The in-progress status set comes from ReturnStatusType and is mapped to the type strings
        // stored in returnStatusType before it is used in the in() filter.
        List<ReturnStatusType> progressingTypes = ReturnStatusType.getReturnStatusTypesInProgress();

        List<String> values = progressingTypes.stream()
                .map(EnumType::getType)
                .collect(Collectors.toList());

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ClaimReturn> criteria = builder.createQuery(ClaimReturn.class);
        Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
        criteria.select(root);

        Join order = root.join("placedOrder");

        // 조건 등록
        List<Predicate> predicates = new ArrayList<>();

        predicates.add(
                builder.equal(order.get("customer").get("id"), customerId)
        );
        predicates.add(
                root.get("returnStatusType").in(values)
        );

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<ClaimReturn> query = em.createQuery(criteria);
        List<ClaimReturn> result = query.getResultList();
        query.setHint("org.hibernate.cacheable", false);
        // This uses the same guard as getClaimReturnIdsByReturnStatus, so the caller always
        // receives a non-null list.
        return CollectionUtils.isEmpty(result) ? new ArrayList<>() : result;
    }

    @Override
    public int getClaimCancelCount(Customer customer, LocalDateTime startDateTime, LocalDateTime endDateTime) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ClaimCancelImpl> root = criteria.from(ClaimCancelImpl.class);
        // Cancels are tied to the customer through their placedOrder; the date window below is
        // inclusive and applies only when both bounds are present.
        Join order = root.join("placedOrder");
        criteria.select(builder.count(root.get("id")));

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));

        if (startDateTime != null && endDateTime != null) {
            predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), startDateTime));
            predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), endDateTime));
        }

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<Long> query = em.createQuery(criteria);
        // This count and getClaimReturnCount are cacheable in query.Order, unlike getClaimsCount,
        // so repeated calls with identical arguments may be served a cached count.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Order");

        Long count = query.getSingleResult();
        return count == null ? 0 : count.intValue() ;
    }

    @Override
    public int getClaimReturnCount(Customer customer, LocalDateTime startDateTime, LocalDateTime endDateTime, List<String> excludeReturnStatus) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
        Join order = root.join("placedOrder");
        criteria.select(builder.count(root.get("id")));

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(order.get("customer").get("id"), customer.getId()));
        // excludeReturnStatus holds status type strings to leave out, and returns whose status is
        // in that list are not counted.
        predicates.add(root.get("returnStatusType").in(excludeReturnStatus).not());

        if (startDateTime != null && endDateTime != null) {
            predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), startDateTime));
            predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), endDateTime));
        }

        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Order");

        Long count = query.getSingleResult();
        return count == null ? 0 : count.intValue() ;
    }

    @Override
    public ClaimedOrder findClaimedOrderByClaim(Claim claim) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<ClaimedOrder> criteria = builder.createQuery(ClaimedOrder.class);
        Root<ClaimedOrderImpl> root = criteria.from(ClaimedOrderImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("claim").get("id"), claim.getId()));
        // Archived claimed orders are ignored, so a claim whose only claimed order is archived
        // yields an empty list for getElement.
        predicates.add(builder.notEqual(root.get("claimedStatusType"), ClaimedStatusType.ARCHIVED.getType()));

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        TypedQuery<ClaimedOrder> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Order");

        return CollectionUtil.getElement(query.getResultList());
    }
}
