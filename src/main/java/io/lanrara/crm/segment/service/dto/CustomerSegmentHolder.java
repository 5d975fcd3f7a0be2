/*
 * Works out which segments apply to a customer and caches the result, and separately keeps every
 * segment grouped by fetch type. Per-customer entries share one region of a local JCache with a
 * flag recording whether any active segment exists. Both the cache manager and the segment service
 * are looked up lazily from the Spring context and kept in static fields. A customer's entry is
 * built on first lookup and recomputed once it expires or one of its items lapses. The grouped map
 * is rebuilt under its own lock whenever the service reports a version other than CACHED_VERSION.
 */
package io.lanrara.crm.segment.service.dto;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.util.dto.TimeLimited;
import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.service.CustomerSegmentService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.cache.Cache;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.context.ApplicationContext;

/**
 *
 * Customer Segment Holder class
 *
 */
public class CustomerSegmentHolder {

    /**
     * Shared by all threads; each write to it happens inside a block synchronized on the map
     * itself.
     */
    private static final Map<SegmentFetchType, List<CustomerSegmentItemDTO>> ALL_CUSTOMER_SEGMENTS = new EfficientLRUMap(1000);

    private static final String CACHE_CONTEXT_REGION_NAME = "rcmCustomerSegmentContextElements";
    /**
     * Key of the flag entry. It sits in the same region as the customer entries, so clearing the
     * region drops it too.
     */
    private static final String HAS_CUSTOMER_SEGMENTS = "HAS_CUSTOMER_SEGMENTS_KEY";

    private static LocalCacheManager localCacheManager;

    private static String CACHED_VERSION = "";
    private static String CUSTOMER_SEGMENT_CACHE_KEY_PREFIX = "CUSTOMER_SEGMENT_CACHE_";

    private static CustomerSegmentService customerSegmentService;

    public static CustomerSegmentDTO getCustomerSegments(Customer customer) {
        if (customer == null || customer.isNullCustomer()) {
            return null;
        }
        String cacheKey = getCacheKey(customer.getId());
        if (getCustomerSegmentCache().containsKey(cacheKey)) {
            refreshSegmentValues(customer, cacheKey);
        } else {
            setSegmentValues(customer, cacheKey);
        }
        // The result is read back from the cache rather than returned directly, so it is null when
        // nothing was stored, for example when no active segment exists.
        return getCachedCustomerSegment(cacheKey);
    }


    /**
     * Cached flag with its own 60-minute limit, so the active segment count is not queried for
     * every customer.
     */
    private static class HasSegment implements TimeLimited {
        protected boolean registered;

        protected LocalDateTime cachedAt;
        protected Integer limitMinutes = 60;

        public HasSegment(boolean registered) {
            this.registered = registered;
            this.cachedAt = LocalDateTime.now();
        }

        public boolean isRegistered() {
            return registered;
        }

        @Override
        public LocalDateTime getCachedAt() {
            return cachedAt;
        }

        @Override
        public Integer getLimitMinutes() {
            return limitMinutes;
        }
    }

    private static boolean hasCustomerSegments() {
        if (getCustomerSegmentService() == null) {
            return false;
        }
        HasSegment hasSegment = null;
        if (getCustomerSegmentCache().containsKey(HAS_CUSTOMER_SEGMENTS)) {
            hasSegment = (HasSegment) getCustomerSegmentCache().get(HAS_CUSTOMER_SEGMENTS);
            // An expired flag is removed and recounted below, so a change in active segments shows
            // up once the flag lapses.
            if (hasSegment.isExpired()) {
                getCustomerSegmentCache().remove(HAS_CUSTOMER_SEGMENTS);
                hasSegment = null;
            }
        }
        if (hasSegment == null) {
            int count = getCustomerSegmentService().getActiveCustomerSegmentCount();
            hasSegment = new HasSegment(count > 0);
            getCustomerSegmentCache().put(HAS_CUSTOMER_SEGMENTS, hasSegment);
        }
        return hasSegment.isRegistered();
    }

    private static void setSegmentValues(Customer customer, String cacheKey) {
        if (getCustomerSegmentService() == null) {
            return;
        }
        // When no active segment exists nothing is written: a missing key stays missing and an
        // existing entry is left as it is.
        if (hasCustomerSegments()) {
            List<CustomerSegment> segments = getCustomerSegmentService().getMatchedCustomerSegments(customer);
            CustomerSegmentDTO dto = new CustomerSegmentDTO(customer.getId());
            if (CollectionUtils.isNotEmpty(segments)) {
                for (CustomerSegment segment : segments) {
                    // Only segments available right now are kept in the entry.
                    if (segment.isAvailable()) {
                        dto.add(new CustomerSegmentItemDTO(segment.getName(), segment.getCode(), segment.getAvailableAt(), segment.getAvailableUntil()));
                    }
                }
            }
            // Stored even when no item was added, so the next lookup finds the key and takes the
            // refresh path.
            putCustomerSegmentCache(cacheKey, dto);
        }
    }

    /**
     * A live entry is kept as it is while all its items are still available. When an item has
     * lapsed, or the entry is expired or missing, it is recomputed from the service.
     */
    private static void refreshSegmentValues(Customer customer, String cacheKey) {
        CustomerSegmentDTO dto = (CustomerSegmentDTO) getCustomerSegmentCache().get(cacheKey);
        if (dto != null && !dto.isExpired()) {
            // An entry with no items has nothing that can lapse, so it is kept until it expires.
            for (CustomerSegmentItemDTO item : dto.getSegments()) {
                if (!item.isAvailable()) {
                    setSegmentValues(customer, cacheKey);
                    return;
                }
            }
            dto = null;
        } else {
            setSegmentValues(customer, cacheKey);
        }
    }


    protected static CustomerSegmentService getCustomerSegmentService() {
        // Resolved once by the bean name rcmCustomerSegmentService and reused afterwards.
        if (customerSegmentService == null) {
            ApplicationContext context = ApplicationContextHolder.getApplicationContext();
            Object object = context.getBean("rcmCustomerSegmentService");
            if (object != null) {
                customerSegmentService = (CustomerSegmentService) object;
            }
        }
        return customerSegmentService;
    }

    /**
     * Refreshes the shared map while holding its lock and returns a copy taken under that lock, so
     * callers can read it without one.
     */
    public final static Map<SegmentFetchType, List<CustomerSegmentItemDTO>> getCachedCustomerSegments() {
        synchronized (ALL_CUSTOMER_SEGMENTS) {
            refreshCachedCustomerSegments();
            // The copy is shallow: its lists are the same list objects the shared map holds.
            return new HashMap<>(ALL_CUSTOMER_SEGMENTS);
        }
    }


    public static void evictCustomerSegmentMap() {
        // Also clears the flag entry, so the next lookup recounts active segments and rebuilds
        // each customer's entry.
        getCustomerSegmentCache().clear();
    }

    public static void refreshCachedCustomerSegments() {
        String version = getLatestVersion();
        // The version is compared before any lock is taken, and the rebuild runs only on a
        // mismatch.
        if (!StringUtils.equals(version, CACHED_VERSION)) {
            // getCachedCustomerSegments already holds this same lock; Java monitors are reentrant,
            // so the nested block does not wait.
            synchronized (ALL_CUSTOMER_SEGMENTS) {
                if (MapUtils.isNotEmpty(ALL_CUSTOMER_SEGMENTS)) {
                    ALL_CUSTOMER_SEGMENTS.clear();
                }
                Map<SegmentFetchType, List<CustomerSegment>> segments = getCustomerSegmentService().getCustomerSegments();

                for (Map.Entry<SegmentFetchType, List<CustomerSegment>> entry : segments.entrySet()) {
                    List<CustomerSegmentItemDTO> dtos = new ArrayList<>();
                    List<CustomerSegment> list = entry.getValue();
                    // Unlike customer entries, every segment is included here regardless of
                    // availability, with its name labeled by fetch type.
                    for (CustomerSegment segment : list) {
                        String name = getNameByFetchType(segment.getName(), entry.getKey());
                        dtos.add(new CustomerSegmentItemDTO(name, segment.getCode(), segment.getAvailableAt(), segment.getAvailableUntil()));
                    }
                    ALL_CUSTOMER_SEGMENTS.put(entry.getKey(), dtos);
                }
            }
        }


    }

    public static String getLatestVersion() {
        return getCustomerSegmentService().getLatestVersion();
    }

    private static String getNameByFetchType(String name, SegmentFetchType key) {
        if (key.equals(SegmentFetchType.OUTDATED)) {
            // A segment named VIP fetched as INACTIVE becomes "[Inactive] :VIP"; other fetch types
            // keep the plain name.
            return "[OutDated] :" + name;
        } else if (key.equals(SegmentFetchType.INACTIVE)) {
            return "[Inactive] :" + name;
        }
        return name;
    }


    protected static LocalCacheManager getCacheManager() {
        if (localCacheManager == null) {
            // Resolved once by the bean name rcmLocalCacheManager and reused afterwards.
            localCacheManager =  ApplicationContextHolder.getBean("rcmLocalCacheManager", LocalCacheManager.class);
        }
        return localCacheManager;
    }

    protected static Cache<String, Object> getCustomerSegmentCache() {
        return getCacheManager().getCache(CACHE_CONTEXT_REGION_NAME);
    }

    private static CustomerSegmentDTO getCachedCustomerSegment(Long customerId) {
        String cacheKey = getCacheKey(customerId);
        return getCachedCustomerSegment(cacheKey);
    }

    private static CustomerSegmentDTO getCachedCustomerSegment(String cacheKey) {
        return (CustomerSegmentDTO) getCustomerSegmentCache().get(cacheKey);
    }

    private static void putCustomerSegmentCache(Long customerId, CustomerSegmentDTO dto) {
        String cacheKey = getCacheKey(customerId);
        putCustomerSegmentCache(cacheKey, dto);
    }

    private static void putCustomerSegmentCache(String cacheKey, CustomerSegmentDTO dto) {
        getCustomerSegmentCache().put(cacheKey, dto);
    }

    private static String getCacheKey(Long customerId) {
        // Customer id 42 gives the key CUSTOMER_SEGMENT_CACHE_42.
        return CUSTOMER_SEGMENT_CACHE_KEY_PREFIX + customerId;
    }


}
