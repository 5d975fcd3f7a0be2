/*
 * JPA implementation of the location contract over the shared platform entity manager. Most
 * lookups build a criteria query on LocationImpl, and each of those criteria queries is marked
 * cacheable in the "blLocationQueryElements" region, so repeated calls may be answered from the
 * query cache. The default-location lookup and the active external-id lookup cap results at one
 * row and take the element through CollectionUtil. The other external-id path runs native SQL on
 * t_location. delete reloads a location the entity manager does not hold before removing it.
 */
package io.lanrara.core.location.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.service.type.SharedType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.location.domain.FulfillmentOptionLocationXref;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationGroupImpl;
import io.lanrara.core.location.domain.LocationImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.order.service.type.FulfillmentType;
import org.hibernate.annotations.QueryHints;
import org.springframework.stereotype.Repository;

@Repository("rcmLocationDao")
public class LocationDaoImpl implements LocationDao {
	@Resource(name="platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public Location findLocationById(Long locationId) {
		// Under JPA, find returns null when no row has this id.
		return em.find(LocationImpl.class, locationId);
	}

	@Override
	public Location findDefaultFulfillmentLocation() {
		
		CriteriaBuilder builder = em.getCriteriaBuilder();
		
		CriteriaQuery<Location> criteria = builder.createQuery(Location.class);
		Root<LocationImpl> root = criteria.from(LocationImpl.class);
		criteria.select(root);
		
        List<Predicate> predicates = new ArrayList<Predicate>();

        // The predicate list is empty, so no filter applies and every location is a candidate.
        criteria.where(predicates.toArray(new Predicate[predicates.size()]));
        // Ascending priority with a one-row limit returns the location with the lowest priority
        // value: with priorities 1 and 5, the location with priority 1 is returned.
        criteria.orderBy(new Order[]{builder.asc(root.get("priority"))});
        
		TypedQuery<Location> query = em.createQuery(criteria);
        
        query.setHint(QueryHints.CACHEABLE, true);
        query.setHint(QueryHints.CACHE_REGION, "blLocationQueryElements");
        
        query.setFirstResult(0);
        query.setMaxResults(1);
        
        return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public List<Location> getLocationGroups(Long siteId) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		
		CriteriaQuery<Location> criteria = builder.createQuery(Location.class);
		Root<LocationGroupImpl> root = criteria.from(LocationGroupImpl.class);
		// The inner join selects member locations rather than groups, so a group with no locations
		// adds no rows. The query is not distinct, so a location appears once for each qualifying
		// group and site-link row: a global group linked to two sites yields its locations twice.
		Join<LocationGroupImpl, Location> locations = root.join("locations");
		criteria.select(locations);
		Join<LocationGroupImpl, ?> siteXrefs
			= root.join("locationGroupSiteXrefs", JoinType.LEFT);
		
        List<Predicate> predicates = new ArrayList<Predicate>();
        
        // A group qualifies if it is global or linked to the given site. The left join on the
        // site links keeps groups that have no site link at all, so global ones still qualify.
        predicates.add(
        		builder.or(
        				builder.equal(root.get("sharedType"),
        						SharedType.GLOBAL.getType()), 
        				builder.equal(siteXrefs.get("site").get("id"),siteId))
        		);

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));
        
		TypedQuery<Location> query = em.createQuery(criteria);
        
        query.setHint(QueryHints.CACHEABLE, true);
        query.setHint(QueryHints.CACHE_REGION, "blLocationQueryElements");
        
        return query.getResultList();
	}

	@Override
	public List<Location> getLocationsByFulfillmentType(FulfillmentType fulfillmentType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		
		CriteriaQuery<Location> criteria = builder.createQuery(Location.class);
		Root<LocationImpl> root = criteria.from(LocationImpl.class);
		criteria.select(root);
		
        List<Predicate> predicates = new ArrayList<Predicate>();

        // fulfillmentType must be non-null; the column is compared with its type string, not with
        // the object.
        predicates.add(builder.equal(
				root.get("fulfillmentType"), fulfillmentType.getType()));
        
        criteria.where(predicates.toArray(new Predicate[predicates.size()]));
        
		TypedQuery<Location> query = em.createQuery(criteria);
        
        query.setHint(QueryHints.CACHEABLE, true);
        query.setHint(QueryHints.CACHE_REGION, "blLocationQueryElements");

		return query.getResultList();
	}

	@Override
	public List<Location> getAutomaticInventoryLocations() {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		
		CriteriaQuery<Location> criteria = builder.createQuery(Location.class);
		Root<LocationImpl> root = criteria.from(LocationImpl.class);
		criteria.select(root);
		
        List<Predicate> predicates = new ArrayList<Predicate>();
        // Only locations whose automaticInventory flag is true are returned.
        predicates.add(builder.equal(
				root.get("automaticInventory"), true));
        
        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

		TypedQuery<Location> query = em.createQuery(criteria);
        
        query.setHint(QueryHints.CACHEABLE, true);
        query.setHint(QueryHints.CACHE_REGION, "blLocationQueryElements");

		return query.getResultList();
	}

	@Override
	public Location findLocationByExternalId(String externalId, boolean activeOnly) {
		// Criteria query for active lookups; otherwise a native query straight on the table
		if ( activeOnly ) {
			CriteriaBuilder builder = em.getCriteriaBuilder();
			
			CriteriaQuery<Location> criteria = builder.createQuery(Location.class);
			Root<LocationImpl> root = criteria.from(LocationImpl.class);
			criteria.select(root);
			
	        List<Predicate> predicates = new ArrayList<Predicate>();

        	// The criteria path matches on externalId alone and caps the result at one row.
        	predicates.add(builder.equal(
        			root.get("externalId"), externalId));
			
	        criteria.where(predicates.toArray(new Predicate[predicates.size()]));
	        
			TypedQuery<Location> query = em.createQuery(criteria);
	        
	        query.setHint(QueryHints.CACHEABLE, true);
	        query.setHint(QueryHints.CACHE_REGION, "blLocationQueryElements");
	        
	        query.setFirstResult(0);
	        query.setMaxResults(1);
	        
			return CollectionUtil.getElement(query.getResultList());
		} else {
			// The native SQL takes neither the cache hints nor the one-row limit, and maps rows
			// straight to LocationImpl. The external id is bound as a named parameter rather than
			// joined into the SQL text. CollectionUtil then picks from the full result list.
			String sql = "select * from t_location where external_id = :EXTERNAL_ID";
			Query query = em.createNativeQuery(sql, LocationImpl.class);
			query.setParameter("EXTERNAL_ID", externalId);
			return CollectionUtil.getElement(query.getResultList());
		}
	}

    @Override
    public Location create() {
        return em.create(Location.class);
    }

    @Override
    public Location save(Location location) {
        // Under JPA merge semantics the returned instance is the managed one, and the argument
        // does not become managed, so callers must keep using the return value.
        return em.merge(location);
    }

	@Override
	public void delete(Location location) {
		// em.remove rejects instances the entity manager does not manage, so a detached location
		// is reloaded by id first. If the row is already gone, find returns null and nothing is
		// removed.
		if (!em.contains(location)) {
			location = (em.find(LocationImpl.class, location.getId()));
        }
        
		if(location != null) {
			em.remove(location);
		}
	}

	@Override
	public FulfillmentOptionLocationXref createFulfillmentOptionLocationXref() {
		return em.create(FulfillmentOptionLocationXref.class);
	}

}
