/*
 * Counts search hits per word and device in one in-memory map, dated on creation. putCache adds or
 * increments an entry and returns how many distinct entries exist, getCache reads one entry, and
 * getCachedData hands out the live map itself, so callers see later updates and can change it.
 */
package io.lanrara.core.search.service.dto;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.format.annotation.DateTimeFormat;

public class SearchHittingCacheDTO implements Serializable {

    /**
     * The counts of this buffer, so that a flushed buffer's hits are not counted again by the next
     * one.
     */
    private final Map<String, SearchHittingWordDTO> HITTING_WORDS = new ConcurrentHashMap<>();

    @DateTimeFormat(pattern = "yyyy-MM-dd")
    protected LocalDate searchDate = LocalDate.now();

    public SearchHittingWordDTO getCache(String word, DeviceType deviceType) {
        String cacheKey = this.getCacheKey(word, deviceType);
        synchronized (HITTING_WORDS) {
            if(HITTING_WORDS.containsKey(cacheKey)) {
                return HITTING_WORDS.get(cacheKey);
            }
        }
        return null;
    }

    /**
     * For the word "shoe" the key is "shoe_" followed by the device type's type string, so the
     * same word on two devices keeps two separate counts.
     */
    protected String getCacheKey(String word, DeviceType deviceType) {
        return word + "_" + EnumTypeUtil.getType(deviceType);
    }

    public int putCache(String word, DeviceType deviceType) {
        synchronized (HITTING_WORDS) {
            String cacheKey = this.getCacheKey(word, deviceType);
            SearchHittingWordDTO dto;
            // The check and the increment both happen under the map lock, so two concurrent hits
            // on one key are both counted; a new entry starts at 1.
            if(HITTING_WORDS.containsKey(cacheKey)) {
                dto = HITTING_WORDS.get(cacheKey);
                dto.increaseHittingCount();
            } else {
                dto = new SearchHittingWordDTO(word, deviceType);
            }
            HITTING_WORDS.put(cacheKey, dto);
            return HITTING_WORDS.size();
        }
    }

    public Map<String, SearchHittingWordDTO> getCachedData() {
        return HITTING_WORDS;
    }

    public LocalDate getSearchDate() {
        return this.searchDate;
    }
}
