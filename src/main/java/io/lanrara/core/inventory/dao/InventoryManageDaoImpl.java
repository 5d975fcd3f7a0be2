/*
 * Stores and queries inventory reservations, fulfilment records and inventory history through the
 * injected PlatformEntityManager. Reservations are found by id, by fulfilment group item or by
 * order. They are archived either one at a time through the entity, or for a whole order with a
 * native update. Fulfilment records are read while still incomplete and then marked complete in
 * bulk by deliverInventory. Both native updates flush right after executing.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryFulfillImpl;
import io.lanrara.core.inventory.domain.InventoryHistory;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryReserveImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmInventoryManageDao")
public class InventoryManageDaoImpl implements InventoryManageDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public InventoryReserve findInventoryReserveById(Long id) {
        return em.find(InventoryReserveImpl.class, id);
    }

    @Override
    public InventoryReserve save(InventoryReserve inventoryReserve) {
        // A managed or detached entity (one that already has an id) is merged and the merge result
        // returned; a new one is persisted and the same instance returned.
        if (em.contains(inventoryReserve) || inventoryReserve.getId() != null) {
            return em.merge(inventoryReserve);
        } else {
            em.persist(inventoryReserve);
            return inventoryReserve;
        }
    }

    @Override
    public InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InventoryReserve> criteria = builder.createQuery(InventoryReserve.class);
        Root<InventoryReserveImpl> root = criteria.from(InventoryReserveImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Matches on the reservation's own fulfillmentGroupItemId field. CollectionUtil.getElement
        // picks the value to return from the matching rows.
        predicates.add(builder.equal(root.get("fulfillmentGroupItemId"), fulfillmentGroupItemId));

        criteria.where(predicates.toArray(new Predicate[]{}));
        TypedQuery<InventoryReserve> query = em.createQuery(criteria);
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public void archiveInventoryReserve(Long reserveId) {
        // An unknown id leaves nothing to archive, and the method returns without error.
        InventoryReserve reserve = findInventoryReserveById(reserveId);
        if (reserve != null) {
            reserve.setArchived(true);
            // find returns a managed entity, so the archived flag is written at the next flush or
            // commit.
            em.merge(reserve);
        }
    }

    @Override
    public List<InventoryReserve> getInventoryReserveByFulfillmentGroupItems(List<Long> fulfillmentGroupItemIds) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InventoryReserve> criteria = builder.createQuery(InventoryReserve.class);
        Root<InventoryReserveImpl> root = criteria.from(InventoryReserveImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(root.get("fulfillmentGroupItemId").in(fulfillmentGroupItemIds));

        criteria.where(predicates.toArray(new Predicate[]{}));
        TypedQuery<InventoryReserve> query = em.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public List<InventoryReserve> getInventoryReserveByOrderId(Long orderId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InventoryReserve> criteria = builder.createQuery(InventoryReserve.class);
        Root<InventoryReserveImpl> root = criteria.from(InventoryReserveImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Returns every reservation for the order, archived or not, because no archived filter is
        // applied.
        predicates.add(builder.equal(root.get("orderId"), orderId));

        criteria.where(predicates.toArray(new Predicate[]{}));
        TypedQuery<InventoryReserve> query = em.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public InventoryFulfill createInventoryFulfill() {
        return em.create(InventoryFulfill.class);
    }

    @Override
    public InventoryFulfill saveInventoryFulfill(InventoryFulfill fulfill) {
        // Always merges, so the returned instance is the managed one, not the argument.
        return em.merge(fulfill);
    }

    @Override
    public void deliverInventory(List<Long> targetedFulfillmentGroupItemIds) {
        // A bulk native update keyed on fulfilment group item id. It changes rows directly and
        // does not update InventoryFulfill entities already loaded in memory.
        String sql = "update t_inventory_fulfill set is_complete = true where FG_ITEM_ID in (:FGI_IDS) ";
        Query query = em.createNativeQuery(sql);
        query.setParameter("FGI_IDS", targetedFulfillmentGroupItemIds);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        query.executeUpdate();
        em.flush();
    }

    @Override
    public InventoryReserve create() {
        return em.create(InventoryReserve.class);
    }

    @Override
    public List<InventoryFulfill> getInventoryFulfills(List<Long> targetedFulfillmentGroupItemIds) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InventoryFulfill> criteria = builder.createQuery(InventoryFulfill.class);
        Root<InventoryFulfillImpl> root = criteria.from(InventoryFulfillImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Filters through the id of the fulfillmentGroupItem association, while reservations hold
        // that id as a plain field.
        predicates.add(root.get("fulfillmentGroupItem").get("id").in(targetedFulfillmentGroupItemIds));
        // isNull is needed because notEqual on its own is not true for a NULL column in SQL, so
        // rows never set would be dropped. Together, the two keep every record that
        // deliverInventory has not yet marked complete.
        predicates.add(builder.or(
                builder.isNull(root.get("complete")),
                builder.notEqual(root.get("complete"), true)
        ));

        criteria.where(predicates.toArray(new Predicate[]{}));
        TypedQuery<InventoryFulfill> query = em.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public InventoryHistory createInventoryHistory() {
        return em.create(InventoryHistory.class);
    }

    @Override
    public InventoryHistory saveHistory(InventoryHistory history) {
        return em.merge(history);
    }

    @Override
    public void archiveInventoryReserveByOrderId(Long orderId) {
        // Archives all of the order's reservations in one statement. An order with no reservations
        // updates zero rows.
        String sql = "update t_inventory_reserve set IS_ARCHIVED = true where ORDER_ID = :ORDER_ID ";
        Query query = em.createNativeQuery(sql);
        query.setParameter("ORDER_ID", orderId);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        query.executeUpdate();
        em.flush();
    }
}
