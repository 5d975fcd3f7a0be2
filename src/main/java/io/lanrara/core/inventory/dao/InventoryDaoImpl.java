/*
 * Reads and writes inventory rows through the injected PlatformEntityManager. getInventories
 * builds a Criteria query from the optional filters of an InventoryQueryDTO, and the count and
 * minimum-id lookups run named queries. The bulk writers merge entities one at a time and flush
 * every 30 items and at the last one. Location-wide operations either change the archived state
 * through named update queries or delete rows with native SQL, child tables first. Most reads set
 * the Hibernate query-cache hints with the region blInventoryQueryElements.
 */
package io.lanrara.core.inventory.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryImpl;
import io.lanrara.core.inventory.domain.dto.InventoryQueryDTO;
import io.lanrara.core.inventory.domain.dto.RegisterInventoryDTO;
import io.lanrara.core.location.domain.Location;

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
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Repository;

@Repository("rcmInventoryDao")
public class InventoryDaoImpl implements InventoryDao {

    /**
     * Every method in this class reads and writes through this single entity manager.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Each filter in the DTO is optional, and the filters that are set are combined with AND. A
     * DTO with no filters therefore returns every inventory that has both a SKU and a location,
     * ordered by location priority.
     */
    @Override
    public List<Inventory> getInventories(InventoryQueryDTO dto) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Inventory> criteria = builder.createQuery(Inventory.class);
        Root<InventoryImpl> root = criteria.from(InventoryImpl.class);
        criteria.select(root);

        // SKU
        Join sku = root.join("sku");
        // LOCATION
        Join location = root.join("location");

        // The sku and location joins above use JPA's default inner join, so an inventory without a
        // SKU or a location is never returned.
        List<Predicate> predicates = new ArrayList<Predicate>();
        // A null or empty id list adds no predicate, rather than an IN clause that would match
        // nothing.
        if (CollectionUtils.isNotEmpty(dto.getSkuIds())) {
            predicates.add(sku.get("id").in(dto.getSkuIds()));
        }
        if (CollectionUtils.isNotEmpty(dto.getLocationIds())) {
            predicates.add(location.get("id").in(dto.getLocationIds()));
        }
        // Only rows whose id is strictly greater than lastId are kept. With lastId 100, id 100 is
        // excluded and id 101 is included.
        if (dto.getLastId() != null) {
            predicates.add(builder.gt(root.get("id").as(Long.class), dto.getLastId()));
        }
        // Each requested type adds its own OR group, and the groups are combined with AND, so a
        // location must satisfy every group. A null list or a null entry adds nothing.
        for (FulfillmentType fulfillmentType : CollectionUtils.emptyIfNull(dto.getFulfillmentTypes())) {
            if (fulfillmentType != null) {
                // The combined type matches locations stored as pickup, as ship, or as the
                // combined type itself.
                if (FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.equals(fulfillmentType)) {
                    predicates.add(builder.or(
                            builder.equal(location.get("fulfillmentType"), FulfillmentType.PHYSICAL_PICKUP.getType()),
                            builder.equal(location.get("fulfillmentType"), FulfillmentType.PHYSICAL_SHIP.getType()),
                            builder.equal(location.get("fulfillmentType"), FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.getType()))
                    );
                } else if (FulfillmentType.PHYSICAL_PICKUP.equals(fulfillmentType)) {
                    // Pickup matches locations stored as pickup or as the combined pickup-or-ship
                    // type.
                    predicates.add(builder.or(
                            builder.equal(location.get("fulfillmentType"), FulfillmentType.PHYSICAL_PICKUP.getType()),
                            builder.equal(location.get("fulfillmentType"), FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.getType()))
                    );
                } else if (FulfillmentType.PHYSICAL_SHIP.equals(fulfillmentType)) {
                    // Ship matches locations stored as ship or as the combined pickup-or-ship
                    // type.
                    predicates.add(builder.or(
                            builder.equal(location.get("fulfillmentType"), FulfillmentType.PHYSICAL_SHIP.getType()),
                            builder.equal(location.get("fulfillmentType"), FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.getType()))
                    );
                } else {
                    // Any other type matches only its exact stored value.
                    predicates.add(builder.equal(location.get("fulfillmentType"), fulfillmentType.getType()));
                }
            }
        }
        criteria.where(predicates.toArray(new Predicate[]{}));
        // Results are sorted by location priority, ascending. Rows with equal priority have no
        // defined order between them.
        criteria.orderBy(builder.asc(location.get("priority")));

        TypedQuery<Inventory> query = em.createQuery(criteria);
        // When caching is off, the hint is set explicitly to false rather than left unset.
        if (dto.isCacheable()) {
            query.setHint("org.hibernate.cacheable", true);
            query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        } else {
            query.setHint("org.hibernate.cacheable", false);
        }
        // Limit and offset are applied independently, and either one may be null.
        if (dto.getLimit() != null) {
            query.setMaxResults(dto.getLimit());
        }
        if (dto.getOffset() != null) {
            query.setFirstResult(dto.getOffset());
        }
        return query.getResultList();
    }

    @Override
    public Inventory save(Inventory inventory) {
        // An entity that is not in the persistence context is merged, and the merged copy is
        // returned. An entity that is already managed is passed to persist, and the same instance
        // is returned.
        if (!em.contains(inventory)) {
            return em.merge(inventory);
        } else {
            em.persist(inventory);
            return inventory;
        }
    }

    @Override
    public Integer getInventoryCountFromLocation(Long locationId) {
        // The named query returns a Long count, which is narrowed to Integer.
        Query query = em.createNamedQuery("BC_COUNT_INVENTORY_FROM_LOCATION");
        query.setParameter("locationId", locationId);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        Long count = (Long)query.getSingleResult();
        return count.intValue();
    }

    @Override
    public Integer getInventoryCountFromSku(Long skuId) {
        Query query = em.createNamedQuery("BC_COUNT_INVENTORY_FROM_SKU");
        query.setParameter("skuId", skuId);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        Long count = (Long)query.getSingleResult();
        return count.intValue();
    }

    @Override
    public Integer getInventoryReserveCountFromInventory(Long inventoryId) {
        Query query = em.createNamedQuery("BC_COUNT_INVENTORY_RESERVE_FROM_INVENTORY");
        query.setParameter("inventoryId", inventoryId);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        Long count = (Long)query.getSingleResult();
        return count.intValue();
    }

    @Override
    public Inventory findInventoryById(Long inventoryId) {
        // Looks the row up by primary key on the concrete InventoryImpl class.
        return em.find(InventoryImpl.class, inventoryId);
    }

    @Override
    public List<Long> getRegisteredSkuIds(Long locationId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<InventoryImpl> root = criteria.from(InventoryImpl.class);
        Join sku = root.join("sku");
        criteria.select(sku.get("id"));

        List<Predicate> predicates = new ArrayList<Predicate>();
        // A null locationId drops the filter and returns SKU ids for all inventories. The select
        // has no distinct, so a SKU stocked at three locations appears three times.
        if (locationId != null) {
            predicates.add(builder.equal(root.get("location").get("id"), locationId));
        }
        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        return query.getResultList();
    }

    @Override
    public void registerInventories(RegisterInventoryDTO dto) {
        // allCount comes from the DTO, not from the loop. The final flush fires only when it
        // equals the number of SKUs actually processed.
        int allCount = dto.getAllCount();
        // page counts the created inventories across all locations and starts at 1.
        int page = 1;
        int batchSize = 30;
        List<Inventory> items = new ArrayList<>();
        for (Location location : CollectionUtils.emptyIfNull(dto.getTargetLocations())) {
            List<Sku> skus = dto.getTargetSkuIds(location);
            for (Sku sku : CollectionUtils.emptyIfNull(skus)) {
                // Each inventory comes from em.create and is filled from the DTO before it is
                // merged.
                Inventory inventory = em.create(Inventory.class);
                inventory.setLocation(location);
                inventory.setSku(sku);
                inventory.setQuantity(dto.getInitialQuantity());
                inventory.setRestrictQuantity(dto.getRestrictQuantity());
                em.merge(inventory);
                // Flushes at every 30th item and at item number allCount. With allCount 65,
                // flushes happen after items 30, 60 and 65.
                if (page % batchSize == 0 || page == allCount) {
                    em.flush();
                }
                page++;
            }
        }
    }

    @Override
    public void saveInventories(List<Inventory> inventories) {
        // Uses the same batching as registerInventories, with allCount taken from the list size.
        // The list must not be null, and an empty list never flushes.
        int allCount = inventories.size();
        int page = 1;
        int batchSize = 30;
        for (Inventory inventory : inventories) {
            em.merge(inventory);
            if (page % batchSize == 0 || page == allCount) {
                em.flush();
            }
            page++;
        }
    }

    @Override
    public int getMinimumInventoryId() {
        Query query = em.createNamedQuery("BC_READ_MINIMUM_INVENTORY_ID");
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        Long id = (Long)query.getSingleResult();
        // Returns -1 when there is no inventory. Otherwise it returns one less than the smallest
        // id, so a smallest id of 5 gives 4.
        return id == null ? -1 : id.intValue() - 1;
    }

    @Override
    public Inventory create() {
        return em.create(Inventory.class);
    }

    @Override
    public void archiveInventories(Location location, boolean archive) {
        Query query;
        // true selects the archiving named query and false the unarchiving one. Both take only the
        // location id.
        if (archive) {
            query = em.createNamedQuery("RCM_ARCHIVE_INVENTORY");
        } else {
            query = em.createNamedQuery("RCM_UNARCHIVE_INVENTORY");
        }
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blInventoryQueryElements");
        // location must not be null, because its id is read here.
        query.setParameter("locationId", location.getId());
        query.executeUpdate();
    }

    @Override
    public void deleteInventoryPermanently(Long locationId) {
        // Rows in the fulfil and reserve tables go first, because their subselects look up inv_id
        // in t_inventory. If t_inventory were deleted first, those subselects would match nothing.
        String sql = "delete from t_inventory_fulfill where inv_id in (select inv_id from t_inventory where location_id = :LOCATION_ID)";
        Query query = em.createNativeQuery(sql);
        query.setParameter("LOCATION_ID", locationId);
        query.executeUpdate();

        sql = "delete from t_inventory_reserve where inv_id in (select inv_id from t_inventory where location_id = :LOCATION_ID)";
        query = em.createNativeQuery(sql);
        query.setParameter("LOCATION_ID", locationId);
        query.executeUpdate();

        // The inventory rows are deleted last. These native deletes bypass the persistence
        // context, so inventories already loaded stay in memory unchanged.
        sql = "delete from t_inventory where location_id = :LOCATION_ID";
        query = em.createNativeQuery(sql);
        query.setParameter("LOCATION_ID", locationId);
        query.executeUpdate();
    }
}
