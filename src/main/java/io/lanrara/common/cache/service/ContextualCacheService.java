package io.lanrara.common.cache.service;

import java.util.Map;

/**
 * A service that keeps values derived from an entity (a "context", e.g. the offers a customer can
 * download, or the translated view of an order) in a named local cache: it builds the key of an
 * entity in a context, gets the cached value (baking and caching it when missing, as each service
 * decides), and evicts entries.
 *
 * @param <K> the entity (or id) the values are derived from
 * @param <V> the cached value
 */
public interface ContextualCacheService<K, V> {

    /**
     * The name of the cache the values are kept in.
     */
    String getCacheName();

    /**
     * The cache key of the entity in the context.
     */
    String getCacheKey(K entity, Map context);

    /**
     * The value of the entity in the context.
     */
    V get(K entity, Map context);

    /**
     * Caches the value under the key.
     */
    void put(String cacheKey, V cacheItem);

    /**
     * Builds the value of the entity in the context.
     */
    V bakeCacheItem(K entity, Map context);

    /**
     * Whether a value is cached under the key.
     */
    boolean contains(String cacheKey);

    /**
     * Removes the value cached under the key.
     *
     * @return whether there was one
     */
    boolean evict(String cacheKey);

    /**
     * Removes every cached value.
     *
     * @return whether the cache could be emptied
     */
    boolean evictAll();
}
