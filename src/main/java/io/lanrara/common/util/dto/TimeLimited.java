package io.lanrara.common.util.dto;

import java.time.LocalDateTime;

/**
 * A cached value that lasts a limited number of minutes from the time it was cached.
 */
public interface TimeLimited {

    LocalDateTime getCachedAt();

    Integer getLimitMinutes();

    /**
     * Whether the limit has passed since the value was cached (a value with no cache time or no
     * limit never expires).
     */
    default boolean isExpired() {
        LocalDateTime cachedAt = getCachedAt();
        Integer limitMinutes = getLimitMinutes();
        // A null limit never expires, but a limit of zero or less expires at once.
        if (cachedAt == null || limitMinutes == null) {
            return false;
        }
        // The value is expired at exactly cachedAt plus the limit, not only afterwards: cached at
        // 10:00 with 30 minutes, it is expired from 10:30 on. The time is read in the system's
        // default zone.
        return !LocalDateTime.now().isBefore(cachedAt.plusMinutes(limitMinutes));
    }
}
