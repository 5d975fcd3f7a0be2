/*
 * Keeps a static cache of assignable offers for each customer, id and mapping type. Each entry is
 * stamped with the version code that was current when it was loaded. An entry is reused only while
 * its stamp equals the service's current version code. Otherwise it is evicted and reloaded from
 * AssignableOfferService. The cache and services are resolved lazily from the Spring context on
 * first use and held in static fields.
 */
package io.lanrara.core.offer.service.context;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.util.VersionUtil;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;
import io.lanrara.core.offer.domain.dto.AssignableOfferList;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.type.AssignableOfferMappingType;

import java.util.ArrayList;
import java.util.List;

import javax.cache.Cache;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.profile.core.domain.Customer;

@Deprecated
public class AssignableOfferHolder {
    /**
     * Key segment used when no customer is given, so all anonymous lookups share one entry per id
     * and type.
     */
    private static final String NULL_CUSTOMER = "NULL_CUSTOMER";
    private static String CACHE_NAME = "blAssignableOfferValues";

    private static Cache cache;
    private static AssignableOfferService assignableOfferService;
    private static CustomerOfferService customerOfferService;

    /**
     * A null type returns a fresh empty list, and nothing is read from or written to the cache.
     */
    public static List<AssignableOfferDTO> getAssignableOffersById(Customer customer, Long id, AssignableOfferMappingType type) {
        if (type == null) {
            return new ArrayList<>();
        }
        String key = getAssignableOfferMappingCacheKey(customer, id, type);

        Cache cache = getCache();
        String versionCode = getAssignableOfferMappingVersionCode();
        // Without a current version code no entry could be validated, so an empty list is returned
        // and nothing is cached.
        if (VersionUtil.isNull(versionCode)) {
            return new ArrayList<>();
        }
        // A hit is returned only if its value is non-null and carries a version equal to the
        // current one. A null value or a stale or missing version is removed and falls through to
        // a reload.
        if (cache.containsKey(key)) {
            if (cache.get(key) != null) {
                AssignableOfferList list = (AssignableOfferList) cache.get(key);
                if (list.getVersionCode() != null && list.getVersionCode().equals(versionCode)) {
                    return list.getAssignableOffers();
                }
            }
            cache.remove(key);
        }
        // The freshly loaded list is cached under the current version code, so it stays valid
        // until that code changes.
        List<AssignableOfferDTO> assignableOffers = getAssignableOfferService().getAvailableAssignableOffers(customer, id, type);
        AssignableOfferList assignableOfferList = new AssignableOfferList(versionCode, assignableOffers);
        cache.put(key, assignableOfferList);
        return assignableOffers;
    }

    protected static AssignableOfferService getAssignableOfferService() {
        // Resolved once by bean name from the Spring context, then reused from the static field.
        if (assignableOfferService == null) {
            assignableOfferService = (AssignableOfferService) ApplicationContextHolder.getApplicationContext().getBean("rcmAssignableOfferService");
        }
        return assignableOfferService;
    }

    protected static CustomerOfferService getCustomerOfferService() {
        if (customerOfferService == null) {
            customerOfferService = (CustomerOfferService) ApplicationContextHolder.getApplicationContext().getBean("blCustomerOfferService");
        }
        return customerOfferService;
    }

    /**
     * The key parts are the customer id, or NULL_CUSTOMER, then the id and the type's getType()
     * value. For customer 42 and id 7 the parts are "42", "7" and that type value, merged with
     * "_".
     */
    private static String getAssignableOfferMappingCacheKey(Customer customer, Long id, AssignableOfferMappingType type) {
        if (customer == null) {
            return StringUtil.mergeWithSplitCode("_", new String[]{NULL_CUSTOMER, String.valueOf(id), type.getType()});
        }
        return StringUtil.mergeWithSplitCode("_", new String[]{String.valueOf(customer.getId()), String.valueOf(id), type.getType()});
    }

    /**
     * Fetched from "rcmLocalCacheManager" under CACHE_NAME on first call and kept for later calls.
     */
    protected static Cache getCache() {
        if (cache != null) {
            return cache;
        }
        LocalCacheManager cacheManager = (LocalCacheManager) ApplicationContextHolder.getApplicationContext().getBean("rcmLocalCacheManager");
        cache = cacheManager.getCache(CACHE_NAME);
        return cache;
    }

    /**
     * Asks the service on every call, so each getAssignableOffersById call checks the current
     * version.
     */
    public static String getAssignableOfferMappingVersionCode() {
        return getAssignableOfferService().getAssignableOfferMappingVersionCode();
    }
}
