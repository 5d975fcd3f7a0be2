/*
 * Declares the location operations: lookups by id, external id, site or fulfillment type, creation
 * and saving, two ways to remove a location, and linking a location to a fulfillment option.
 */
package io.lanrara.core.location.service;

import io.lanrara.core.location.domain.FulfillmentOptionLocationXref;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.transaction.annotation.Transactional;

public interface LocationService {

    Location findLocationById(Long locationId);

    Location findDefaultFulfillmentLocation();

    List<Location> getLocationGroups(Long siteId);

    List<Long> getLocationGroupIds(Long siteId);

    List<Location> getLocationsByFulfillmentType(FulfillmentType fulfillmentType);

    List<Location> getAutomaticInventoryLocations();

    LocationDTO parseLocationDTO(Long locationId);

    List<FulfillmentOptionDTO> getCapableFulfillmentOptions(FulfillmentType type, Long locationId);

    Location findLocationByExternalId(String externalId);

    /**
     * The activeOnly flag is passed straight to the DAO query; the one-argument overload above has
     * no flag of its own.
     */
    Location findLocationByExternalId(String externalId, boolean activeOnly);

    Location create();

    Location save(Location location);

    void archive(Location location);

    /**
     * The transaction is declared here on the interface method, naming the rcmTransactionManager
     * bean.
     */
    @Transactional("rcmTransactionManager")
    void deletePermanently(Location location);

    FulfillmentOptionLocationXref create(Location location, FulfillmentOption fo);
}
