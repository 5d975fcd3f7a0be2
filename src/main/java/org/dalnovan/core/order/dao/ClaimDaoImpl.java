/*
 * Implements ClaimDao over a PlatformEntityManager, using JPA criteria queries, lookups by id and
 * named bulk updates. Most entity queries carry Hibernate hints that make them cacheable in the
 * query.Order region, while the id list, quantity sum and count queries run uncached. Claim-return
 * queries share one filter: the requested status, not archived and active, where a null flag
 * counts as not archived or as active. The create methods return new unsaved Impl objects that
 * reach the database only through save or the caller's own persistence.
 */
package org.dalnovan.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.Paging;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.Claim;
import org.dalnovan.core.order.domain.ClaimImpl;
import org.dalnovan.core.order.domain.ClaimItem;
import org.dalnovan.core.order.domain.ClaimItemImpl;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.ClaimReasonImpl;
import org.dalnovan.core.order.domain.ClaimReturn;
import org.dalnovan.core.order.domain.ClaimReturnImpl;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.ClaimedOrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ClaimedStatusType;
import org.dalnovan.core.order.domain.type.ReturnStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ClaimDaoImpl implements ClaimDao {

	@Autowired
	protected PlatformEntityManager em;

	@Override
	public Claim findClaimById(Long id) {
		// Returns null when no ClaimImpl has this id; a null id makes EntityManager.find throw
		// IllegalArgumentException.
		return em.find(ClaimImpl.class, id);
	}

	@Override
	public List<Claim> getClaimOrdersForCheckoutOrder(CheckoutOrder order) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);
		Root<ClaimImpl> claim = criteria.from(ClaimImpl.class);
		criteria.select(claim);

		List<Predicate> predicates = new ArrayList<>();
		// Claims are selected by the id of their order association and returned in ascending id
		// order.
		predicates.add(builder.equal(claim.get("order").get("id"), order.getId()));
		criteria.where(predicates.toArray(new Predicate[predicates.size()]));
		criteria.orderBy(new Order[]{builder.asc(claim.get("id"))});

		TypedQuery<Claim> query = em.createQuery(criteria);
		// The query is cacheable in the query.Order region, so results can be served from
		// Hibernate's query cache until writes to the queried tables invalidate it.
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");
		return query.getResultList();
	}

	@Override
	public Claim create() {
		return new ClaimImpl();
	}

	@Override
	public List<ClaimReason> getClaimReasons(ClaimType claimType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<ClaimReason> criteria = builder.createQuery(ClaimReason.class);
		Root<ClaimReasonImpl> root = criteria.from(ClaimReasonImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		// The claim type is compared through getType(), so the column holds the type's stored
		// value, not the enum itself; a null claimType throws NullPointerException here.
		predicates.add(builder.equal(root.get("claimType"), claimType.getType()));

		criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		TypedQuery<ClaimReason> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");
		return query.getResultList();
	}

	@Override
	public ClaimReason findClaimReasonById(Long id) {
		return em.find(ClaimReasonImpl.class, id);
	}

	@Override
	public ClaimItem createClaimItem() {
		return new ClaimItemImpl();
	}

	@Override
	public Claim save(Claim claim) {
		// A new claim, one that is not managed and has no id, is persisted and the same instance
		// returned. Anything else is merged, which returns the managed copy, so callers must keep
		// using the returned object.
		if (!em.contains(claim) && claim.getId() == null) {
			em.persist(claim);
			return claim;
		} else {
			return em.merge(claim);
		}
	}

	@Override
	public void delete(Claim claim) {
		// Only a claim already managed by the current persistence context is removed; a detached
		// claim is left in place without error.
		if (em.contains(claim))
			em.remove(claim);
	}

	@Override
	public Claim findClaimByClaimNumber(String claimNumber) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);
		Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		// The claim number must match exactly; CollectionUtil.getElement reduces the result list
		// to the single Claim returned.
		predicates.add(builder.equal(root.get("claimNumber"), claimNumber));

		criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		TypedQuery<Claim> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public ClaimedOrder findClaimedOrderByClaim(Claim claim) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<ClaimedOrder> criteria = builder.createQuery(ClaimedOrder.class);
		Root<ClaimedOrderImpl> root = criteria.from(ClaimedOrderImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.equal(root.get("claim").get("id"), claim.getId()));
		// Claimed orders whose status is ARCHIVED are excluded, so an archived claimed order is
		// never returned.
		predicates.add(builder.notEqual(root.get("claimedStatusType"), ClaimedStatusType.ARCHIVED.getType()));

		criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		TypedQuery<ClaimedOrder> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public ClaimReturn createClaimReturn() {
		return new ClaimReturnImpl();
	}

	@Override
	public void refineLatestVersionedOrder(ClaimedOrder claimedOrder, boolean lastClaim) {
		claimedOrder.getParentOrder();
		// The claimed-order update runs before the checkout-order update, and both use the parent
		// checkout order id. These bulk updates go straight to the database and do not change
		// entities already loaded in the persistence context.
		Query query = em.createNamedQuery("BC_CLAIMED_REFINE_LATEST_VERSIONED");
		query.setParameter("CLAIMED_ORDER_ID", claimedOrder.getId());
		query.setParameter("CHECKOUT_ORDER_ID", claimedOrder.getParentOrder().getId());

		query.executeUpdate();

		query = em.createNamedQuery("BC_CHECKOUT_REFINE_LATEST_VERSIONED");
		query.setParameter("CHECKOUT_ORDER_ID", claimedOrder.getParentOrder().getId());
		query.executeUpdate();

		// The cancelled update runs only for a CANCEL claim that the caller marks as the last
		// claim; a CANCEL claim with lastClaim false runs just the first two updates.
		if (claimedOrder.getClaim().getClaimType().equals(ClaimType.CANCEL) && lastClaim) {
			query = em.createNamedQuery("BC_CHECKOUT_REFINE_CANCELLED");
			query.setParameter("CHECKOUT_ORDER_ID", claimedOrder.getParentOrder().getId());
			query.executeUpdate();
		}
	}

	@Override
	public List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<ClaimReturn> criteria = builder.createQuery(ClaimReturn.class);
		Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		// A return matches when its status equals the requested type, archived is null or false,
		// and active is null or true. For example, a return with archived null and active true
		// matches, while one with active false does not.
		predicates.add(builder.and(
				builder.equal(root.get("returnStatusType"), returnStatusType.getType()),
				builder.or(builder.isNull(root.get("archived")), builder.equal(root.get("archived"), false)),
				builder.or(builder.isNull(root.get("active")), builder.equal(root.get("active"), true))
		));
		criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		TypedQuery<ClaimReturn> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");
		return query.getResultList();
	}

	@Override
	public List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
		// Only ids are selected, so no ClaimReturn entities are loaded; unlike the entity query
		// above, this one sets no cache hints.
		criteria.select(root.get("id").as(Long.class));

		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.and(
				builder.equal(root.get("returnStatusType"), returnStatusType.getType()),
				builder.or(builder.isNull(root.get("archived")), builder.equal(root.get("archived"), false)),
				builder.or(builder.isNull(root.get("active")), builder.equal(root.get("active"), true))
		));
		criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		List<Long> result = em.createQuery(criteria).getResultList();
		// An empty or null result is replaced by a new ArrayList, so callers never get null.
		return CollectionUtils.isEmpty(result) ? new ArrayList<>(): result;
	}

	@Override
	public int getClaimedQuantity(Long fulfillmentGroupItemClonedId) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
		// Inner joins walk from each return through its claim items and their fulfillment group
		// item links; returns without items or links add nothing to the sum.
		Join<Object, Object> claimItems = root.join("claimItems");
		Join<Object, Object> claimItemXref = claimItems.join("claimItemFGItemXrefs");
		Join<Object, Object> fulfillmentGroupItem = claimItemXref.join("fulfillmentGroupItem");
		criteria.select(builder.sum(claimItems.get("quantity")));

		// Only returns whose status is in ReturnStatusType.getRemainQuantityCountables() count
		// toward the total.
		List<String> countableTypes = ReturnStatusType.getRemainQuantityCountables();

		List<Predicate> predicates = new ArrayList<>();
		// The argument matches either the fulfillment group item's own id or its clonedId, so
		// quantities claimed against the original and its clones are summed together. For example,
		// two active, unarchived returns in a countable status with item quantities 2 and 3 give
		// 5.
		predicates.add(builder.and(
				builder.or(builder.equal(fulfillmentGroupItem.get("id"), fulfillmentGroupItemClonedId), builder.equal(fulfillmentGroupItem.get("clonedId"), fulfillmentGroupItemClonedId)),
				builder.or(builder.isNull(root.get("archived")), builder.equal(root.get("archived"), false)),
				builder.or(builder.isNull(root.get("active")), builder.equal(root.get("active"), true)),
				root.get("returnStatusType").in(countableTypes)
		));
		criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		TypedQuery<Integer> query = em.createQuery(criteria);

		Integer quantity = query.getSingleResult();

		// SUM over no matching rows yields null in SQL, so the result goes through
		// NumberUtil.getInt before being returned as a primitive int.
		return NumberUtil.getInt(quantity);
	}

	@Override
	public ClaimItem findClaimItemByOrderItem(OrderItem orderItem) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<ClaimItem> criteria = builder.createQuery(ClaimItem.class);
		Root<ClaimItemImpl> root = criteria.from(ClaimItemImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		// The orderItem association is compared with the entity itself, that is, by its
		// identifier; getElement reduces the list to the single ClaimItem returned.
		predicates.add(builder.equal(root.get("orderItem"), orderItem));

		criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		TypedQuery<ClaimItem> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public List<Claim> getClaims(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);
		Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
		criteria.select(root);

		// Claims are tied to the customer through an inner join on checkoutOrder, so claims
		// without a checkout order are excluded.
		Join<Object, Object> checkoutOrder = root.join("checkoutOrder");
		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.equal(checkoutOrder.get("customer").get("id"), customer.getId()));

		// The creation-date range applies only when both bounds are given, and both ends are
		// inclusive; if either bound is null, the range is ignored entirely.
		if (availableAt != null && availableUntil != null) {
			predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableAt));
			predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableUntil));
		}
		criteria.where(predicates.toArray(new Predicate[predicates.size()]));
		// QueryHelper builds the ordering from the sort field in paging, with "id" passed as the
		// field argument.
		criteria = QueryHelper.setOrderStatement(builder, criteria, root, "id", QueryHelper.getSortFieldFromPaging(paging), false);

		TypedQuery<Claim> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		// Paging is applied last, after the cache hints, and the cast requires addPaging to hand
		// back a TypedQuery.
		query = (TypedQuery<Claim>) QueryHelper.addPaging(query, paging);

		return query.getResultList();
	}

	@Override
	public Integer getClaimsCount(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
		// Claim ids are counted under the same customer join and date filters as getClaims,
		// without ordering or paging, which gives the total across all pages.
		criteria.select(builder.count(root.get("id")));

		Join<Object, Object> checkoutOrder = root.join("checkoutOrder");
		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.equal(checkoutOrder.get("customer").get("id"), customer.getId()));

		if (availableAt != null && availableUntil != null) {
			predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableAt));
			predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableUntil));
		}
		criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		TypedQuery<Long> query = em.createQuery(criteria);

		Long count = query.getSingleResult();
		// A null count becomes 0, and the Long is narrowed to int with intValue.
		return count == null ? 0 : count.intValue();
	}

	@Override
	public ClaimItem findClaimItemById(Long id) {
		// Returns null when no ClaimItemImpl has this id.
		return em.find(ClaimItemImpl.class, id);
	}
}
