/*
 * Declares one operation that syncs popular-word counts from a search-hit cache object.
 */
package io.lanrara.core.search.service;

import io.lanrara.core.search.service.dto.SearchHittingCacheDTO;

public interface PopularWordCountSyncService {
    public void syncPopularWordCount(SearchHittingCacheDTO searchHittingCache);
}
