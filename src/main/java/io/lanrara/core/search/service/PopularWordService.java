/*
 * Declares the operations on popular search words: lookup by id, text or phoneme token,
 * activation, per-device daily hit counting, token rebuilding, and cached lists of popular or
 * suggested words. Lookups that need a word, device or date throw PopularWordException when one is
 * missing.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.domain.PopularWordToken;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.util.List;

import javax.annotation.Nonnull;

public interface PopularWordService {

    PopularWord findPopularWordById(Long id);
    PopularWord save(PopularWord word);
    void remove(PopularWord word);
    void remove(List<Long> ids);
    void setActive(Long id, boolean active);
    void setActive(List<Long> ids, boolean active);
    List<PopularWord> getPopularWordsByWord(@Nonnull String word, Integer resultSize) throws PopularWordException;
    List<PopularWord> getPopularWordsFromToken(String token, Integer resultSize) throws PopularWordException;
    void hitSearchWord(String word, DeviceType deviceType);
    PopularWord create();
    PopularWordCount createPopularWordCount();
    PopularWordCount saveAndUpdateTotalHittingCount(PopularWordCount count);
    PopularWord findPopularWordByWord(String word) throws PopularWordException;
    PopularWordCount getPopularWordCount(String word, DeviceType deviceType, String date) throws PopularWordException;
    /**
     * Returns a new, empty token entity; the overload below rebuilds all tokens of a given word
     * and saves it.
     */
    PopularWordToken createPopularWordToken();
    void createPopularWordToken(PopularWord pw);
    List<PopularWord> getPopularWords(boolean suggested, Integer resultSize);
    List<String> getCachedPopularWords(boolean suggested, Integer resultSize, boolean cached);
    /**
     * Fails when the word already exists, so callers must first look the word up.
     */
    PopularWord createPopularWord(PopularWordRegisterType registerType, String word, int totalHittingCount, boolean active, int priority) throws PopularWordException;
}
