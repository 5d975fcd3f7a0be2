/*
 * Data-access contract for fulfillment locations. It covers lookups by id, external id,
 * fulfillment type, automatic-inventory flag and site-linked location groups. It also creates,
 * saves and deletes locations, and creates fulfillment-option links.
 */
package io.lanrara.core.location.dao;

import io.lanrara.core.location.domain.FulfillmentOptionLocationXref;
import io.lanrara.core.location.domain.Location;

import java.util.List;

import org.dalnovan.core.order.service.type.FulfillmentType;

public interface LocationDao {

	Location findLocationById(Long locationId);
	
	Location findDefaultFulfillmentLocation();

	List<Location> getLocationGroups(Long siteId);

	List<Location> getLocationsByFulfillmentType(FulfillmentType fulfillmentType);

	List<Location> getAutomaticInventoryLocations();

	Location findLocationByExternalId(String externalId, boolean activeOnly);
	
    /**
     * Returns a new {@link Location} instance.
     */
    Location create();
    
    Location save(Location location);

	void delete(Location location);

	FulfillmentOptionLocationXref createFulfillmentOptionLocationXref();
}
