package io.lanrara.common.util.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The version of a set of rows, as a query selects it: the number of rows and their latest
 * creation (and update) time. Its text ({@link #toString()}) is the version code that cached data
 * is compared against.
 */
public class VersionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long count;
    protected LocalDateTime latestCreatedAt;
    protected LocalDateTime latestUpdatedAt;

    /**
     * Leaves the update time null, so the version code has only the count and creation parts.
     */
    public VersionDTO(Long count, LocalDateTime latestCreatedAt) {
        this.count = count;
        this.latestCreatedAt = latestCreatedAt;
    }

    public VersionDTO(Long count, LocalDateTime latestCreatedAt, LocalDateTime latestUpdatedAt) {
        this.count = count;
        this.latestCreatedAt = latestCreatedAt;
        this.latestUpdatedAt = latestUpdatedAt;
    }

    public Long getCount() {
        return count;
    }

    public LocalDateTime getLatestCreatedAt() {
        return latestCreatedAt;
    }

    public LocalDateTime getLatestUpdatedAt() {
        return latestUpdatedAt;
    }

    /**
     * The version code: the count and the latest times, joined with '-'.
     */
    @Override
    public String toString() {
        // A null count or time is written as "null". With no rows this gives "0-null", which
        // VersionUtil.isNull treats as no data.
        StringBuilder code = new StringBuilder().append(count).append('-').append(latestCreatedAt);
        // Adding an update time adds a part, which changes the code even when the rows are the
        // same.
        if (latestUpdatedAt != null) {
            code.append('-').append(latestUpdatedAt);
        }
        return code.toString();
    }
}
