/*
 * Runs JPA criteria queries over FulfillmentGroupItemDetailImpl and creates, finds and saves
 * details through the platform entity manager. Every list query turns on Hibernate's query cache
 * in the "query.Order" region, so cached results for the four queries share one region. Matching
 * is done on the claimId and claimItemId fields, on the linked fulfillment group item, or on the
 * whole chain from detail to item to group to order.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailImpl;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentGroupItemDetailDao")
public class FulfillmentGroupItemDetailDaoImpl implements FulfillmentGroupItemDetailDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public FulfillmentGroupItemDetail createFulfillmentGroupItemDetail() {
        // Asks the platform entity manager for a new instance of the detail interface type instead
        // of calling the implementation's constructor.
        return em.create(FulfillmentGroupItemDetail.class);
    }

    @Override
    public FulfillmentGroupItemDetailPayment createFulfillmentGroupItemDetailPayment() {
        return em.create(FulfillmentGroupItemDetailPayment.class);
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailFromFgitem(FulfillmentGroupItem fulfillmentGroupItem) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroupItemDetail> criteria = builder.createQuery(FulfillmentGroupItemDetail.class);
        Root<FulfillmentGroupItemDetailImpl> fgitem = criteria.from(FulfillmentGroupItemDetailImpl.class);

        criteria.select(fgitem);

        // An inner join, so details with no fulfillment group item are never returned.
        Join<Object, Object> fg_items = fgitem.join("fulfillmentGroupItem");

        List<Predicate> restrictions = new ArrayList<Predicate>();
        // Accepts details linked to either the given item or the item it was cloned from. For
        // example, an item with id 42 and cloned id 17 returns details attached to 17 as well as
        // 42.
        restrictions.add(builder.or(builder.equal(fg_items.get("id"), fulfillmentGroupItem.getClonedId()), builder.equal(fg_items.get("id"), fulfillmentGroupItem.getId())));
        // Archived details are left out whichever item they belong to.
        restrictions.add(builder.notEqual(fgitem.get("fulfillmentGroupItemDetailType"), FulfillmentGroupItemDetailType.ARCHIVED.getType()));
        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));

        TypedQuery<FulfillmentGroupItemDetail> query = em.createQuery(criteria);

        query.setHint(org.hibernate.annotations.QueryHints.CACHEABLE, true);
        // Cached results go in the "query.Order" region, the same region used by the other list
        // queries here.
        query.setHint(org.hibernate.jpa.QueryHints.HINT_CACHE_REGION, "query.Order");

        return query.getResultList();
    }

    @Override
    public FulfillmentGroupItemDetail findFulfillmentGroupItemDetailById(Long id) {
        // Returns null when no detail has this id, as JPA's find does.
        return em.find(FulfillmentGroupItemDetailImpl.class, id);
    }

    @Override
    public FulfillmentGroupItemDetail save(FulfillmentGroupItemDetail fulfillmentGroupItemDetail) {
        return em.save(fulfillmentGroupItemDetail, false);
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsByClaimId(Long claimId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroupItemDetail> criteria = builder.createQuery(FulfillmentGroupItemDetail.class);
        Root<FulfillmentGroupItemDetailImpl> fgitem = criteria.from(FulfillmentGroupItemDetailImpl.class);

        criteria.select(fgitem);

        // Matches the detail's own claimId column, with no join and no filter on detail type.
        criteria.where(builder.equal(fgitem.get("claimId"), claimId));

        TypedQuery<FulfillmentGroupItemDetail> query = em.createQuery(criteria);

        query.setHint(org.hibernate.annotations.QueryHints.CACHEABLE, true);
        query.setHint(org.hibernate.jpa.QueryHints.HINT_CACHE_REGION, "query.Order");

        return query.getResultList();
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsByClaimItemId(Long orderItemId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<FulfillmentGroupItemDetail> criteria = builder.createQuery(FulfillmentGroupItemDetail.class);
        Root<FulfillmentGroupItemDetailImpl> fgitem = criteria.from(FulfillmentGroupItemDetailImpl.class);

        criteria.select(fgitem);

        // The argument is compared with claimItemId, whatever its parameter name suggests.
        criteria.where(builder.equal(fgitem.get("claimItemId"), orderItemId));

        TypedQuery<FulfillmentGroupItemDetail> query = em.createQuery(criteria);

        query.setHint(org.hibernate.annotations.QueryHints.CACHEABLE, true);
        query.setHint(org.hibernate.jpa.QueryHints.HINT_CACHE_REGION, "query.Order");

        return query.getResultList();
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(Order order, FulfillmentGroupItemDetailType type) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        // Query, Root
        CriteriaQuery<FulfillmentGroupItemDetail> criteria = builder.createQuery(FulfillmentGroupItemDetail.class);

        Root<FulfillmentGroupItemDetailImpl> fgitem = criteria.from(FulfillmentGroupItemDetailImpl.class);

        criteria.select(fgitem);

        // Inner joins chain detail to item, item to group and group to order. A detail is returned
        // only when every link in that chain exists.
        Join<Object, Object> fgi = fgitem.join("fulfillmentGroupItem");
        Join<Object, Object> fg = fgi.join("fulfillmentGroup");
        Join<Object, Object> o = fg.<Object, Object>join("order");
        List<Predicate> restrictions = new ArrayList<Predicate>();
        restrictions.add(builder.equal(o.get("id"), order.getId()));
        // Only physical-ship groups count, so details of other fulfillment types on the same order
        // are left out.
        restrictions.add(builder.equal(fg.get("type"), FulfillmentType.PHYSICAL_SHIP.getType()));
        // Compares the stored type string, so type must be non-null or getType() throws.
        restrictions.add(builder.equal(fgitem.get("fulfillmentGroupItemDetailType"), type.getType()));

        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));

        TypedQuery<FulfillmentGroupItemDetail> query = em.createQuery(criteria);

        query.setHint(org.hibernate.annotations.QueryHints.CACHEABLE, true);
        query.setHint(org.hibernate.jpa.QueryHints.HINT_CACHE_REGION, "query.Order");

        return query.getResultList();
    }



}
