/*
 * Spring service that passes location reads and writes to the location DAO and also caches each
 * location's fulfillment options. getCapableFulfillmentOptions keys the cache by the location id
 * as text. It reuses an entry while that entry is still within its availability window. Otherwise
 * it evicts the entry and rebuilds it through bakeCacheItem from the location's fulfillment-option
 * links. Each cache access fetches the cache from the local cache manager by name. Archive and
 * permanent delete first handle the location's inventory through the inventory service, then
 * delete the location, inside one transaction.
 */
package io.lanrara.core.location.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.core.location.dao.LocationDao;
import io.lanrara.core.location.domain.FulfillmentOptionLocationXref;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.dto.CapableFulfillmentOptionDTO;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.cache.Cache;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmLocationService")
public class LocationServiceImpl implements LocationService, ContextualCacheService<Long, CapableFulfillmentOptionDTO> {

    @Resource(name = "rcmLocationDao")
    protected LocationDao locationDao;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    /**
     * No field holds the cache; it is resolved by name on every call, so evictAll, get, put, evict
     * and contains all share the cache named by getCacheName.
     */
    protected Cache<String, CapableFulfillmentOptionDTO> getCache() {
        return cacheManager.getCache(getCacheName());
    }

    @Override
    public Location findLocationById(Long locationId) {
        return locationDao.findLocationById(locationId);
    }

    @Override
    public Location findDefaultFulfillmentLocation() {
        return locationDao.findDefaultFulfillmentLocation();
    }

    @Override
    public List<Location> getLocationGroups(Long siteId) {
        return locationDao.getLocationGroups(siteId);
    }

    @Override
    public List<Long> getLocationGroupIds(Long siteId) {
        List<Location> locationGroups = getLocationGroups(siteId);
        // Returns null rather than an empty list when the site has no groups, so callers must
        // check for null before iterating.
        if (CollectionUtils.isEmpty(locationGroups)) {
            return null;
        }

        return locationGroups.stream()
                .map(Location::getId).collect(Collectors.toList());
    }

    @Override
    public List<Location> getLocationsByFulfillmentType(FulfillmentType fulfillmentType) {
        return locationDao.getLocationsByFulfillmentType(fulfillmentType);
    }

    @Override
    public List<Location> getAutomaticInventoryLocations() {
        return locationDao.getAutomaticInventoryLocations();
    }

    @Override
    public LocationDTO parseLocationDTO(Long locationId) {
        Location location = findLocationById(locationId);

        if (location == null) {
            return null;
        }

        // Starts the tree at depth 0, so the DTO keeps the root and at most two levels of
        // descendants.
        return getLocationDTO(location, 0);
    }

    @Override
    public List<FulfillmentOptionDTO> getCapableFulfillmentOptions(FulfillmentType type, Long locationId) {
        // Context is passed as null and ignored by getCacheKey, so the key is just the id as text,
        // e.g. location 42 gives "42".
        String cacheKey = getCacheKey(locationId, null);

        if (contains(cacheKey)) {
            CapableFulfillmentOptionDTO dto = get(locationId, null);
            // An entry past its availability window is evicted and then rebuilt below. A fresh
            // entry can still give null when it has no options of the requested type.
            if (dto.isAvailable()) {
                return dto.get(type);
            }
            evict(cacheKey);
        }
        // bakeCacheItem gives null for an unknown location or one with no fulfillment-option
        // links; nothing is cached then, so each such call queries the DAO again.
        CapableFulfillmentOptionDTO dto = bakeCacheItem(locationId, null);
        if (dto != null) {
            put(cacheKey, dto);
            return dto.get(type);
        }

        return null;
    }

    @Override
    public Location findLocationByExternalId(String externalId) {
        // The short form always restricts the lookup to active locations.
        return findLocationByExternalId(externalId, true);
    }

    @Override
    public Location findLocationByExternalId(String externalId, boolean activeOnly) {
        return locationDao.findLocationByExternalId(externalId, activeOnly);
    }

    @Override
    public Location create() {
        return locationDao.create();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Location save(Location location) {
        return locationDao.save(location);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void archive(Location location) {
        // Inventories are archived before the location is deleted; both calls run in the
        // transaction opened on rcmTransactionManager.
        inventoryService.archiveInventories(location, true);
        locationDao.delete(location);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deletePermanently(Location location) {
        // Same order as archive, but the inventory is removed permanently instead of archived.
        inventoryService.deleteInventoryPermanently(location);
        locationDao.delete(location);
    }

    @Override
    public FulfillmentOptionLocationXref create(Location location, FulfillmentOption fo) {
        // The new cross-reference gets both sides set and is returned; this method itself calls no
        // save.
        FulfillmentOptionLocationXref xref = locationDao.createFulfillmentOptionLocationXref();
        xref.setLocation(location);
        xref.setFulfillmentOption(fo);

        return xref;
    }

    /**
     * Recursively copies a location into a DTO. Any call with depth above 2 returns null, and the
     * parent skips null children. Trace: root at 0, child at 1, grandchild at 2, great-grandchild
     * at 3 is dropped with its whole subtree.
     */
    protected LocationDTO getLocationDTO(Location location, int depth) {
        // depth of location nested
        if (depth > 2) {
            return null;
        }

        LocationDTO locationDTO = new LocationDTO();
        locationDTO.setId(location.getId());
        locationDTO.setName(location.getName());
        locationDTO.setFullAddress(location.getFullAddress());
        locationDTO.setPhoneNumber(location.getPhoneNumber());
        locationDTO.setFulfillmentType(location.getFulfillmentType());
        locationDTO.setLatitude(location.getLatitude());
        locationDTO.setLongitude(location.getLongitude());

        // A null child collection is treated as empty, so leaf locations need no special case.
        for (Location childLocation : CollectionUtils.emptyIfNull(location.getChildLocations())) {
            LocationDTO child = getLocationDTO(childLocation, depth + 1);
            if (child != null) {
                locationDTO.addChildLocation(child);
            }
        }

        return locationDTO;
    }


    /**
     * Contextual cache service implement
     */

    public String getCacheName() {
        return "rcmLocationContextElements";
    }

    @Override
    public String getCacheKey(Long entity, Map context) {
        // The context map is ignored; only the entity id decides the key, and a null id gives the
        // text "null".
        return String.valueOf(entity);
    }

    /**
     * Any exception while clearing is swallowed and reported as false.
     */
    public boolean evictAll() {
        try {
            getCache().clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public CapableFulfillmentOptionDTO get(Long entity, Map context) {
        return getCache().get(getCacheKey(entity, context));
    }

    @Override
    public void put(String cacheKey, CapableFulfillmentOptionDTO cacheItem) {
        getCache().put(cacheKey, cacheItem);
    }

    public boolean evict(String cacheKey) {
        // Returns true only if an entry for the key was present and removed.
        return getCache().remove(cacheKey);
    }

    @Override
    public CapableFulfillmentOptionDTO bakeCacheItem(Long entity, Map context) {
        // Builds a fresh entry stamped with the current time. Each linked option is copied into a
        // FulfillmentOptionDTO with id, price, name, type, provider name, provider code and status
        // URL.
        Location location = findLocationById(entity);
        if (location == null) {
            return null;
        }

        if (CollectionUtils.isNotEmpty(location.getFulfillmentOptionLocationXrefs())) {
            CapableFulfillmentOptionDTO dto = new CapableFulfillmentOptionDTO(entity);

            for (FulfillmentOptionLocationXref xref : location.getFulfillmentOptionLocationXrefs()) {
                FulfillmentOption option = xref.getFulfillmentOption();
                dto.addFulfillmentOption(new FulfillmentOptionDTO(
                        option.getId(), option.getPrice(), option.getName(),
                        option.getFulfillmentType(), option.getProviderName(),
                        option.getProviderCode(), option.getFulfillmentStatusUrl()));
            }

            return dto;
        }


        // A location with no links gives null, the same result as a missing location, so the two
        // cases are not told apart.
        return null;
    }

    public boolean contains(String cacheKey) {
        return getCache().containsKey(cacheKey);
    }

    /**
     * Keys need no adjustment here, so the key is returned unchanged.
     */
    public String getProperCacheKey(String cacheKey) {
        return cacheKey;
    }
}
