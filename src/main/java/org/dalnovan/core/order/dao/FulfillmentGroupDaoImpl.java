/*
 * Implements the fulfillment group DAO with JPA through an injected PlatformEntityManager. Lookups
 * and saves go straight to the entity manager. New instances come either from em.create or from
 * the entity configuration. Reads are Criteria queries against FulfillmentGroupImpl or
 * FulfillmentGroupAttributeImpl, plus two named queries. The order, attribute and latest-group
 * reads mark their queries cacheable in the shared "query.Order" region. The class keeps no state
 * beyond its two injected collaborators, so its methods can be called in any order.
 */
package org.dalnovan.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.order.service.dto.FulfillmentQueryDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.persistence.EntityConfiguration;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupAttribute;
import org.dalnovan.core.order.domain.FulfillmentGroupAttributeImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupFee;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

/**
 * Registered under the bean name "blFulfillmentGroupDao", which is the name other beans must use
 * to inject it.
 */
@Repository("blFulfillmentGroupDao")
public class FulfillmentGroupDaoImpl implements FulfillmentGroupDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blEntityConfiguration")
    protected EntityConfiguration entityConfiguration;

    @Override
    public FulfillmentGroup save(final FulfillmentGroup fulfillmentGroup) {
        // JPA merge copies the argument's state onto a managed instance and returns that instance;
        // a detached argument stays detached, so callers must work with the return value.
        return em.merge(fulfillmentGroup);
    }

    @Override
    public FulfillmentGroup readFulfillmentGroupById(final Long fulfillmentGroupId) {
        // Looks up the concrete FulfillmentGroupImpl class; per JPA, find returns null when no row
        // has that id.
        return em.find(FulfillmentGroupImpl.class, fulfillmentGroupId);
    }

    @Override
    public void delete(FulfillmentGroup fulfillmentGroup) {
        // remove only accepts a managed entity, so a detached group is first reloaded by its id in
        // the current persistence context.
        if (!em.contains(fulfillmentGroup)) {
            fulfillmentGroup = readFulfillmentGroupById(fulfillmentGroup.getId());
        }
        em.remove(fulfillmentGroup);
    }

    @Override
    public FulfillmentGroup create() {
        return em.create(FulfillmentGroup.class);
    }

    @Override
    public FulfillmentGroupFee createFulfillmentGroupFee() {
        // Fees are built by the entity configuration, keyed by the interface's fully qualified
        // name, so the concrete class it creates is decided there rather than here.
        return (FulfillmentGroupFee) entityConfiguration.createEntityInstance(FulfillmentGroupFee.class.getName());
    }

    @Override
    public Integer readNextFulfillmentGroupSequnceForOrder(Order order) {
        javax.persistence.Query query = em.createNamedQuery("BC_READ_MAX_FULFILLMENT_GROUP_SEQUENCE");
        query.setParameter("orderId", order.getId());
        List<Integer> max = query.getResultList();
        // Both an empty result list and a null first value lead to 1; an aggregate over no rows
        // can yield a single null element rather than an empty list.
        if (max != null && !max.isEmpty()) {
            Integer maxNumber = max.get(0);
            if (maxNumber == null) {
                return 1;
            } else {
                return maxNumber + 1;
            }
        }
        return 1;
    }

    @Override
    public FulfillmentGroupItem findFulfillmentGroupItemById(Long fulfillmentGroupItemId) {
        return em.find(FulfillmentGroupItemImpl.class, fulfillmentGroupItemId);
    }

    @Override
    public List<FulfillmentGroup> getFulfillmentGroups(Long orderId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroup> criteria = builder.createQuery(FulfillmentGroup.class);
        Root<FulfillmentGroupImpl> fg = criteria.from(FulfillmentGroupImpl.class);
        criteria.select(fg);
        criteria.where(builder.equal(fg.get("order").get("id"), orderId));
        TypedQuery<FulfillmentGroup> query = em.createQuery(criteria);
        // Cacheable hint plus a named region lets Hibernate serve repeat runs of this exact query
        // from the "query.Order" query cache, which the other cached reads in this class share.
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        return query.getResultList();
    }

    @Override
    public List<Long> getFulfillmentGroupIdsByQueryDTO(FulfillmentQueryDTO queryDTO) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<FulfillmentGroupImpl> root = criteria.from(FulfillmentGroupImpl.class);
        criteria.select(root.get("id").as(Long.class));
        criteria.distinct(true);
        // Inner join, so groups without an order never match.
        Join order = root.join("order");
        List<Predicate> predicates = new ArrayList<>();
        // Keeps only the latest version of a versioned order, while orders whose version flag is
        // null still match.
        predicates.add(builder.or(
                builder.equal(order.get("latestVersionedOrder"), true),
                builder.isNull(order.get("latestVersionedOrder"))
        ));
        // A null status in the DTO means "groups with no status", not "any status".
        if (queryDTO.getFulfillmentGroupStatusType() != null) {
            predicates.add(builder.equal(root.get("status"), queryDTO.getFulfillmentGroupStatusType().getType()));
        } else {
            predicates.add(builder.isNull(root.get("status")));
        }

        // Unlike status, a null fulfillment type adds no filter.
        if (queryDTO.getFulfillmentType() != null) {
            predicates.add(builder.equal(root.get("type"), queryDTO.getFulfillmentType().getType()));
        }

        // Keyset paging: callers pass the last id they received and get only larger ids, combined
        // with the page size limit below. The ids are returned in ascending order, so each page
        // holds the smallest remaining ids.
        if (queryDTO.getLastId() != null) {
            predicates.add(builder.gt(root.get("id").as(Long.class), queryDTO.getLastId()));
        }

        if (queryDTO.getOrderStatusType() != null) {
            // Asking for SUBMITTED also matches CLONED orders; any other order status is matched
            // exactly.
            if (queryDTO.getOrderStatusType().equals(OrderStatusType.SUBMITTED)) {
                predicates.add(order.get("status").in(OrderStatusType.SUBMITTED.getType(), OrderStatusType.CLONED.getType()));
            } else {
                predicates.add(builder.equal(order.get("status"), queryDTO.getOrderStatusType().getType()));
            }
        }

        criteria.where(predicates.toArray(new Predicate[0]));
        // The ascending id order is what makes the lastId filter work as keyset paging. For
        // example, lastId 100 with page size 50 returns up to 50 ids, all above 100.
        criteria.orderBy(builder.asc(root.get("id")));
        TypedQuery<Long> query = em.createQuery(criteria);
        // Without a page size every matching id is returned in one list.
        if (queryDTO.getPageSize() != null) {
            query.setMaxResults(queryDTO.getPageSize());
        }
        List<Long> result = query.getResultList();
        // Callers always get a list, never null.
        return CollectionUtils.isEmpty(result) ? new ArrayList<>() : result;
    }

    @Override
    public Integer getFulfillmentGroupCountFromLocation(Long locationId) {
        javax.persistence.Query query = em.createNamedQuery("BC_COUNT_ORDER_FG_FROM_LOCATION");
        query.setParameter("locationId", locationId);
        // getSingleResult throws if the named query yields no row or more than one. The Long count
        // is narrowed with intValue, which wraps once it exceeds Integer.MAX_VALUE.
        return ((Long) query.getSingleResult()).intValue();
    }

    @Override
    public FulfillmentGroupAttribute createFulfillmentGroupAttribute() {
        return em.create(FulfillmentGroupAttribute.class);
    }

    @Override
    public FulfillmentGroup getLatestFulfillmentGroupSavedFulfillmentMessage(Customer customer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroup> criteria = builder.createQuery(FulfillmentGroup.class);
        Root<FulfillmentGroupImpl> fg = criteria.from(FulfillmentGroupImpl.class);
        criteria.select(fg);

        Join order = fg.join("order");

        criteria.where(
                builder.and(
                        builder.equal(order.get("customer").get("id"), customer.getId()),
                        fg.get("saveFulfillmentMessage").isNotNull(),
                        builder.equal(fg.get("saveFulfillmentMessage"), true),
                        builder.equal(order.get("status"), OrderStatusType.SUBMITTED.getType())
                )
        );
        // Descending id together with a one-row limit makes the highest id the only candidate.
        criteria.orderBy(builder.desc(fg.get("id")));
        TypedQuery<FulfillmentGroup> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        query.setMaxResults(1);
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public FulfillmentGroupAttribute getFulfillmentGroupAttribute(FulfillmentGroup fulfillmentGroup, String key) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroupAttribute> criteria = builder.createQuery(FulfillmentGroupAttribute.class);
        Root<FulfillmentGroupAttributeImpl> root = criteria.from(FulfillmentGroupAttributeImpl.class);
        criteria.select(root);
        criteria.where(builder.and(
                builder.equal(root.get("fulfillmentGroup").get("id"), fulfillmentGroup.getId()),
                builder.equal(root.get("name"), key)
        ));
        TypedQuery<FulfillmentGroupAttribute> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        // No ordering is set, so when several attributes share the name, which one comes back is
        // not fixed.
        query.setMaxResults(1);
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public List<FulfillmentGroupAttribute> getFulfillmentGroupAttributes(FulfillmentGroup fulfillmentGroup) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroupAttribute> criteria = builder.createQuery(FulfillmentGroupAttribute.class);
        Root<FulfillmentGroupAttributeImpl> root = criteria.from(FulfillmentGroupAttributeImpl.class);
        criteria.select(root);
        criteria.where(builder.equal(root.get("fulfillmentGroup").get("id"), fulfillmentGroup.getId()));
        TypedQuery<FulfillmentGroupAttribute> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Order");
        return query.getResultList();
    }
}
