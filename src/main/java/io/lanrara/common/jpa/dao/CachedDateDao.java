package io.lanrara.common.jpa.dao;

import java.time.LocalDateTime;

/**
 * A DAO that queries with a "now" that it caches for a while (the resolution, in nanoseconds), so
 * that queries made close together use the same time and hit the query cache.
 */
public interface CachedDateDao {

    Long getCurrentDateResolutionNano();

    LocalDateTime getCachedDate();

    void setCachedDate(LocalDateTime cachedDate);

    /**
     * The cached time, renewed when it is older than the resolution.
     */
    default LocalDateTime getCurrentDateAfterFactoringInDateResolution() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime cached = getCachedDate();
        Long resolution = getCurrentDateResolutionNano();
        // A null cache or a null resolution renews the time on every call, so nothing is cached.
        // With a resolution of 1,000,000,000 (1 s), a call 0.5 s after caching gets the cached
        // time.
        if (cached == null || resolution == null || java.time.Duration.between(cached, now).toNanos() > resolution) {
            setCachedDate(now);
            return now;
        }
        return cached;
    }
}
