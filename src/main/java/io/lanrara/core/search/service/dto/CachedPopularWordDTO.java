package io.lanrara.core.search.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class CachedPopularWordDTO implements Serializable {

    /**
     * The timestamp is taken when the object is built, so the age used by isAvailable is counted
     * from construction and not from any later write.
     */
    protected LocalDateTime cachedTime = LocalDateTime.now();
    protected int resultSize;

    protected List<String> popularWords;

    public CachedPopularWordDTO(List<String> popularWords, int resultSize) {
        this.popularWords = popularWords;
        this.resultSize = resultSize;
    }

    /**
     * The result is the negation of LocalDateTimeUtil.hasElapsedHours with a one hour argument;
     * an entry is available until one hour has elapsed.
     */
    public boolean isAvailable() {
        return !LocalDateTimeUtil.hasElapsedHours(cachedTime, 1);
    }

    public LocalDateTime getCachedTime() {
        return cachedTime;
    }

    public int getResultSize() {
        return resultSize;
    }

    public List<String> getPopularWords() {
        return popularWords;
    }
}
