/*
 * Serves search-word suggestions from a static cache of SearchSuggestionDTO objects keyed by site,
 * current date, word and optional size. getSearchSuggestion returns an unexpired cached entry;
 * otherwise it evicts the stale one and calls bakeSuggestionCache, which fetches popular words
 * from PopularWordService, builds the DTO and stores it under the same key. Because the date is
 * part of the key, an entry is found only on the day it was built. put, evict and evictAll lock
 * the map, while contains and the lookup in getSearchSuggestion read it without locking.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.catalog.service.dto.SearchSuggestionDTO;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.service.PopularWordService;
import io.lanrara.core.search.service.exception.PopularWordException;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.common.util.FormatUtil;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service(value = "rcmSearchSuggestionService")
public class SearchSuggestionServiceImpl implements SearchSuggestionService {
    private static final Logger log = LoggerFactory.getLogger(SearchSuggestionServiceImpl.class);
    /**
     * Static, so every instance of this service shares one map.
     */
    private static final Map<String, SearchSuggestionDTO> SUGGESTION_CACHE = new EfficientLRUMap<>(1000);

    @Resource(name = "rcmPopularWordService")
    protected PopularWordService popularWordService;

    public String getCacheName() {
        return "rcmSearchElements";
    }

    @Override
    public String getCacheKey(String word, Map context) {
        // Builds "siteId-date-word": site 3 and word "shoe" give "3-<today>-shoe". Without a
        // request context the site part and its dash are left out. The context argument is not
        // read.
        StringBuilder sb = new StringBuilder();
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if (brc != null) {
            sb.append(brc.getCurrentSiteId()).append("-");
        }
        LocalDate searchDate = LocalDate.now();
        sb.append(searchDate.format(FormatUtil.getLocalDateFormat())).append("-").append(word);
        return sb.toString();
    }

    public boolean evictAll() {
        synchronized (SUGGESTION_CACHE) {
            try {
                SUGGESTION_CACHE.clear();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Ignores context and passes no size, so this reads and fills the unsized key that
     * getSizedCacheKey builds for a null size.
     */
    @Override
    public SearchSuggestionDTO get(String word, Map context) {
        return getSearchSuggestion(word, null);
    }

    @Override
    public void put(String cacheKey, SearchSuggestionDTO cacheItem) {
        synchronized (SUGGESTION_CACHE) {
            SUGGESTION_CACHE.put(cacheKey, cacheItem);
        }
    }

    /**
     * Reports whether the key was present; the check and the removal run under one lock.
     */
    public boolean evict(String cacheKey) {
        synchronized (SUGGESTION_CACHE) {
            if (SUGGESTION_CACHE.containsKey(cacheKey)) {
                SUGGESTION_CACHE.remove(cacheKey);
                return true;
            }
            return false;
        }
    }

    @Override
    public SearchSuggestionDTO bakeCacheItem(String word, Map context) {
        return bakeSuggestionCache(word, null, context);
    }

    /**
     * A PopularWordException is logged and treated as no words, so an empty DTO is still built and
     * cached and is served until it expires or the date changes. Words go through addWord, which
     * drops repeats.
     */
    protected SearchSuggestionDTO bakeSuggestionCache(String word, Integer size, Map context) {
        List<PopularWord> words;
        try {
            words = popularWordService.getPopularWordsByWord(word, size);
        } catch (PopularWordException e) {
            log.error(e.getMessage());
            words = null;
        }
        SearchSuggestionDTO dto = new SearchSuggestionDTO(word);
        if (CollectionUtils.isNotEmpty(words)) {
            for (PopularWord pw : words) {
                dto.addWord(pw.getWord());
            }
        }
        put(getSizedCacheKey(word, size, context), dto);
        return dto;
    }

    /**
     * A non-null size is prefixed, so size 10 turns "3-<today>-shoe" into "10:3-<today>-shoe", and
     * differently limited lists for one word are cached apart.
     */
    private String getSizedCacheKey(String word, Integer size, Map context) {
        String cacheKey = getCacheKey(word, context);
        return size == null ? cacheKey : size + ":" + cacheKey;
    }

    public boolean contains(String cacheKey) {
        return SUGGESTION_CACHE.containsKey(cacheKey);
    }

    @Override
    public SearchSuggestionDTO getSearchSuggestion(String word, Integer size) {
        String cacheKey = getSizedCacheKey(word, size, null);
        SearchSuggestionDTO dto = SUGGESTION_CACHE.get(cacheKey);
        if (dto != null) {
            if (!dto.isExpired()) {
                return dto;
            } else {
                evict(cacheKey);
            }
        }
        return bakeSuggestionCache(word, size, null);
    }

    @Override
    public void hitSearchWord(String word) {
        try {
            // With no request context getDeviceType throws; that and any failure from the
            // popular-word service are caught and ignored, so no exception reaches the caller.
            BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
            DeviceType deviceType = brc.getDeviceType();
            popularWordService.hitSearchWord(word, deviceType);
        } catch (Exception e) {

        }
    }
}
