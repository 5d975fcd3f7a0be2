package io.lanrara.common.cache;

import io.lanrara.common.util.dto.TimeLimited;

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

    /**
     * Caches are never taken out of this map.
     */
    private final ConcurrentMap<String, LocalCache<?, ?>> caches = new ConcurrentHashMap<>();

    /**
     * The cache of the given name, created empty when there is none yet.
     */
    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> getCache(String cacheName) {
        // The cast is unchecked. The same name asked for with other types returns the same cache,
        // and a mismatch shows only as a ClassCastException where a value is used.
        return (Cache<K, V>) caches.computeIfAbsent(cacheName, LocalCache::new);
    }

    /**
     * Whether the named cache holds the key (with a value that has not expired).
     */
    public boolean contains(String cacheName, String key) {
        return get(cacheName, key) != null;
    }

    /**
     * The value under the key in the named cache, or null. A {@link TimeLimited} value whose
     * limit has passed (e.g. one marked expired) is dropped and reads as absent.
     */
    public Object get(String cacheName, String key) {
        // A null key reads as absent, instead of the NullPointerException LocalCache throws.
        if (key == null) {
            return null;
        }
        Cache<String, Object> cache = getCache(cacheName);
        Object value = cache.get(key);
        if (value instanceof TimeLimited && ((TimeLimited) value).isExpired()) {
            cache.remove(key);
            return null;
        }
        return value;
    }

    /**
     * Puts the value under the key in the named cache (a null value removes the key).
     */
    public void put(String cacheName, String key, Object value) {
        // A null key still throws in put, unlike in get and remove.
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
        // Uses get rather than getCache, so clearing an unknown name creates no cache.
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
        // E.g. buildKey(Product.class, "12", "A") gives "Product_12_A". A null type gives "_12_A",
        // and a null value is appended as "null".
        StringBuilder key = new StringBuilder(type == null ? "" : type.getSimpleName());
        if (values != null) {
            for (String value : values) {
                key.append('_').append(value);
            }
        }
        return key.toString();
    }
}
