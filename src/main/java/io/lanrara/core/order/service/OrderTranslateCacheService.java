/*
 * Caches translated PlacedOrderDTO results in one static LRU map created with a capacity of 10000,
 * keyed by a version code that OrderTranslateDao derives from the order and context. get looks up
 * that key and, on a miss, calls bakeCacheItem and stores any non-null result. Because the map is
 * static, every instance and subclass shares the same entries, and evictAll clears them for all of
 * them.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.core.order.dao.OrderTranslateDao;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.order.service.OrderService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;

public abstract class OrderTranslateCacheService implements ContextualCacheService<PlacedOrder, PlacedOrderDTO> {

    private static final Logger log = LoggerFactory.getLogger(OrderTranslateCacheService.class);

    private static final String CACHE_NAME = "CACHE_ORDER_TRANSLATE";

    /**
     * Static, so every subclass instance reads and writes this single map.
     */
    private static final Map<String, PlacedOrderDTO> CACHE_ORDER_MAP = new EfficientLRUMap<>(10000);

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderTranslateDao")
    protected OrderTranslateDao orderTranslateDao;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    public String getCacheName() {
        return CACHE_NAME;
    }

    @Override
    public String getCacheKey(PlacedOrder source, Map context) {
        // The key comes only from the DAO's version code, so any two orders or contexts that
        // produce the same code share one cache entry.
        String cacheKey = orderTranslateDao.getVersionCode(source, context);
        return cacheKey;
    }

    public boolean evictAll() {
        try {
            // Returns false only if clear throws, and the exception is swallowed.
            CACHE_ORDER_MAP.clear();
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public PlacedOrderDTO get(PlacedOrder source, Map context) {
        String cacheKey = getCacheKey(source, context);
        if (CACHE_ORDER_MAP.containsKey(cacheKey)) {
            log.debug("========================================================");
            log.debug("CACHE Hit: Order id is " + source.getId() + ", Cache key is " + cacheKey);
            log.debug("--------------------------------------------------------");
            return CACHE_ORDER_MAP.get(cacheKey);
        }

        log.debug("========================================================");
        log.debug(" >> CACHE missed: Order id is " + source.getId() + ", Cache key is " + cacheKey);
        log.debug("--------------------------------------------------------");

        PlacedOrderDTO dto = this.bakeCacheItem(source, context);
        // A null result is not stored, so that order is rebuilt on every later call.
        if (dto == null) {
            return null;
        }
        CACHE_ORDER_MAP.put(cacheKey, dto);
        return dto;
    }

    @Override
    public void put(String cacheKey, PlacedOrderDTO value) {
        CACHE_ORDER_MAP.put(cacheKey, value);
    }

    public boolean evict(String cacheKey) {
        // Returns true only when the key was present and has been removed.
        if (CACHE_ORDER_MAP.containsKey(cacheKey)) {
            CACHE_ORDER_MAP.remove(cacheKey);
            return true;
        }
        return false;
    }

    public boolean contains(String cacheKey) {
        return CACHE_ORDER_MAP.containsKey(cacheKey);
    }
}
