package io.lanrara.common.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.cache.Cache;

import org.springframework.stereotype.Component;

/**
 * Keeps the local caches of this server by name (a cache is created the first time it is asked
 * for), and reads and writes their entries by cache name and key.
 */
@Component("rcmLocalCacheManager")
public class LocalCacheManager {

    private final ConcurrentMap<String, LocalCache<?, ?>> caches = new ConcurrentHashMap<>();

    /**
     * The cache of the given name, created empty when there is none yet.
     */
    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> getCache(String cacheName) {
        return (Cache<K, V>) caches.computeIfAbsent(cacheName, LocalCache::new);
    }

    /**
     * Whether the named cache holds the key.
     */
    public boolean contains(String cacheName, String key) {
        return key != null && this.<String, Object>getCache(cacheName).containsKey(key);
    }

    /**
     * The value under the key in the named cache, or null.
     */
    public Object get(String cacheName, String key) {
        return key == null ? null : this.<String, Object>getCache(cacheName).get(key);
    }

    /**
     * Puts the value under the key in the named cache (a null value removes the key).
     */
    public void put(String cacheName, String key, Object value) {
        Cache<String, Object> cache = getCache(cacheName);
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    /**
     * Removes the key from the named cache.
     *
     * @return whether the cache held the key
     */
    public boolean remove(String cacheName, String key) {
        return key != null && this.<String, Object>getCache(cacheName).remove(key);
    }

    /**
     * Empties the named cache.
     */
    public void clear(String cacheName) {
        LocalCache<?, ?> cache = caches.get(cacheName);
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * A cache key for the given class and values: the class's simple name and the values, joined
     * with '_' (e.g. "Product_12").
     */
    public String buildKey(Class<?> type, String... values) {
        StringBuilder key = new StringBuilder(type == null ? "" : type.getSimpleName());
        if (values != null) {
            for (String value : values) {
                key.append('_').append(value);
            }
        }
        return key.toString();
    }
}
