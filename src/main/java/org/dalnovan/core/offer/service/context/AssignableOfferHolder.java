/*
 * Serves lists of assignable offers per customer and product from a local cache, and asks the
 * assignable offer service only on a miss. Each cached entry stores the version code that was
 * current when it was written. A lookup compares that code with the service's current version code
 * and drops the entry when they differ, so a version change clears entries lazily, one key at a
 * time. The cache and both services are static, looked up from the application context by bean
 * name on first use, and shared by every caller.
 */
package org.dalnovan.core.offer.service.context;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.cache.Cache;

import org.apache.commons.lang.StringUtils;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.core.offer.domain.dto.AssignableOfferDTO;
import org.dalnovan.core.offer.domain.dto.AssignableOfferList;
import org.dalnovan.core.offer.service.AssignableOfferService;
import org.dalnovan.core.offer.service.CustomerOfferService;
import org.dalnovan.profile.core.domain.Customer;

public class AssignableOfferHolder {
    private static final String NULL_CUSTOMER = "NULL_CUSTOMER";
    /**
     * Name of the cache that getCache asks the local cache manager for; changing it points the
     * holder at a different cache.
     */
    private static String CACHE_NAME = "blAssignableOfferValues";
    private static Cache cache;

    private static AssignableOfferService assignableOfferService;
    private static CustomerOfferService customerOfferService;

    /**
     * If the service reports a blank version code, this returns a new empty list without reading
     * or writing the cache. Example: an entry was stored under version "A" and the service now
     * reports "B", so the entry is removed, the service is queried, and the result is stored again
     * under "B".
     */
    public static List<AssignableOfferDTO> getAssignableOffers(Customer customer, Long productId) {
        String key = getCacheKey(customer, productId);
        Cache cache = getCache();
        String versionCode = getVersionCode();
        if (StringUtils.isBlank(versionCode)) {
            return new ArrayList<>();
        }

        // A key that maps to null, or to an entry whose version code is null or different, falls
        // through to the remove and is then reloaded.
        if (cache.containsKey(key)) {
            if (cache.get(key) != null) {
                AssignableOfferList info = (AssignableOfferList) cache.get(key);
                if (info.getVersionCode() != null && info.getVersionCode().equals(versionCode)) {
                    return info.getAssignableOffers();
                }
            }
            cache.remove(key);
        }
        // Reached on a miss or after a stale entry was removed; the fresh list is stored together
        // with the version code read at the start of this call.
        List<AssignableOfferDTO> assignableOfferDTOList = getAssignableOfferService().getAvailableAssignableOffers(customer, productId);

        AssignableOfferList assignableOfferList = new AssignableOfferList(versionCode, assignableOfferDTOList);
        cache.put(key, assignableOfferList);
        return assignableOfferDTOList;
    }

    /**
     * Resolved once and kept in a static field, so every later call reuses the same bean.
     */
    protected static AssignableOfferService getAssignableOfferService() {
        if (assignableOfferService == null) {
            assignableOfferService = (AssignableOfferService) ApplicationContextHolder.getApplicationContext().getBean("blAssignableOfferService");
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
     * Builds the key from the customer id, or the NULL_CUSTOMER marker when the customer is null,
     * plus the product id, merged with "_". A null productId becomes the text "null" through
     * String.valueOf.
     */
    private static String getCacheKey(Customer customer, Long productId) {
        if (customer == null) {
            return StringUtil.mergeWithSplitCode("_", NULL_CUSTOMER, String.valueOf(productId));
        }
        return StringUtil.mergeWithSplitCode("_", String.valueOf(customer.getId()), String.valueOf(productId));
    }

    /**
     * Returns the cached reference once set; otherwise it fetches the local cache manager bean and
     * asks it for the cache named by CACHE_NAME.
     */
    protected static Cache getCache() {
        if (cache != null) {
            return cache;
        }
        LocalCacheManager cacheManager = (LocalCacheManager) ApplicationContextHolder.getApplicationContext().getBean("localCacheManager");
        cache = cacheManager.getCache(CACHE_NAME);
        return cache;
    }

    /**
     * Read from the service on every lookup, so each call of getAssignableOffers sees the
     * service's current version.
     */
    public static String getVersionCode() {
        return getAssignableOfferService().getVersionCode();
    }
}
