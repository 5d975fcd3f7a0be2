/*
 * Implements the reserve DAO with JPA through the injected PlatformEntityManager. Reserves are
 * found by primary key, or by Criteria queries on the fulfillmentGroupItemId attribute of
 * InventoryReserveImpl. Archiving loads a reserve and merges it with its archived flag set, so no
 * row is deleted. Fulfill records are created and persisted through the same manager.
 * deliverInventory completes them with one native SQL update and then flushes.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.domain.InventoryFulfill;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryReserveImpl;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class InventoryReserveDaoImpl implements InventoryReserveDao {

    @Autowired
    protected PlatformEntityManager em;

    @Override
    public InventoryReserve findInventoryReserveById(Long id) {
        return em.find(InventoryReserveImpl.class, id);
    }

    /**
     * Instances that are not managed (new or detached) are merged and the managed copy returned;
     * managed instances go to persist.
     */
    @Override
    public InventoryReserve save(InventoryReserve inventoryReserve) {
        if(!em.contains(inventoryReserve)){
            // merge returns a separate managed copy, so for new or detached input the caller must
            // use the return value rather than the object it passed in.
            return em.merge(inventoryReserve);
        }
        em.persist(inventoryReserve);
        return inventoryReserve;
    }

    @Override
    public InventoryReserve findInventoryReserveByFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InventoryReserve> criteria = builder.createQuery(InventoryReserve.class);
        Root<InventoryReserveImpl> root = criteria.from(InventoryReserveImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("fulfillmentGroupItemId"), fulfillmentGroupItemId));

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));
        TypedQuery<InventoryReserve> query = em.createQuery(criteria);
        // The query can return several rows; CollectionUtil.getElement reduces the list to the
        // single reserve that is returned.
        return CollectionUtil.getElement(query.getResultList());
    }

    /**
     * Archive, not deleting inventoryReserve
     * @param reserveId
     */
    @Override
    public void archive(Long reserveId) {
        InventoryReserve reserve = findInventoryReserveById(reserveId);
        // An id with no matching reserve is ignored, so archiving an unknown id does nothing and
        // throws nothing.
        if(reserve != null){
            reserve.setArchived(true);
            // The reserve was just loaded by find, so the merge keeps the flag change in this
            // persistence context for the next flush.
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
        // An IN predicate over every given id; fulfillInventory in the service calls this only
        // with a non-empty list.
        predicates.add(root.get("fulfillmentGroupItemId").in(fulfillmentGroupItemIds));

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));
        TypedQuery<InventoryReserve> query = em.createQuery(criteria);
        return query.getResultList();
    }

    @Override
    public InventoryFulfill createInventoryFulfill() {
        return em.create(InventoryFulfill.class);
    }

    @Override
    public void persistInventoryFulfill(InventoryFulfill fulfill) {
        em.persist(fulfill);
    }

    @Override
    public void deliverInventory(List<Long> targetedFulfillmentGroupItemIds) {
        // The native update bypasses the persistence context, so InventoryFulfill entities already
        // loaded in this session keep their old completion state. Every fulfill row of a listed
        // item is completed, and items without a row are unaffected.
        String sql =       "update t_inventory_fulfill " +
                "set is_complete = true " +
                "where FG_ITEM_ID in (:FGI_IDS) ";
        Query query = em.createNativeQuery(sql);
        // The whole id list is bound to one collection parameter, which fills the IN clause.
        query.setParameter("FGI_IDS",targetedFulfillmentGroupItemIds);
        query.executeUpdate();
        em.flush();
    }

}
