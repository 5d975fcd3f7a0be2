/*
 * Persistence contract for popular search words, their tokens and per-date, per-device hit counts.
 * The implementation's bulk operations (removal by ids, activation, total recount) write straight
 * to the database. For that reason, refresh brings a loaded word's total back in line after
 * updateTotalHittingCount.
 */
package io.lanrara.core.search.dao;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.domain.PopularWordToken;

import java.util.List;

public interface PopularWordDao {

    PopularWord findPopularWordById(Long id);
    PopularWord create();
    PopularWord save(PopularWord popularWord);
    void remove(PopularWord word);
    void remove(List<Long> ids);
    void setActive(List<Long> ids, boolean active);
    List<PopularWord> getPopularWordsFromToken(String token, Integer resultSize);

    PopularWordCount createPopularWordCount();
    PopularWordCount save(PopularWordCount popularWordCount);

    PopularWord findPopularWordByWord(String word);
    PopularWordCount getPopularWordCount(String popularWordKey, DeviceType deviceType, String searchDate);
    void updateTotalHittingCount(PopularWord popularWord);

    void refresh(PopularWord popularWord);

    PopularWordToken createPopularWordToken();
    List<PopularWord> getPopularWords(boolean suggested, int resultSize);
}
