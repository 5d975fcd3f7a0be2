/*
 * Manages popular search words: their storage, per-device daily hit counts, tokens built from
 * Korean phonemes, and two in-process caches. Search hits collect in a static per-day batch
 * guarded by its own lock. When the day changes or the batch grows past the configured limit, the
 * batch leaves the cache and goes to the count sync service, which calls back into this service to
 * persist it. Popular and suggested word lists are cached under two fixed keys and reused when a
 * cached list was built for at least the requested size. Writes run in transactions on the rcm
 * transaction manager.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.dao.PopularWordDao;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.domain.PopularWordToken;
import io.lanrara.core.search.service.dto.CachedPopularWordDTO;
import io.lanrara.core.search.service.dto.SearchHittingCacheDTO;
import io.lanrara.core.search.service.exception.PopularWordErrorType;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.solr.filter.korean.DefaultKoreanPhonemeParser;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.EfficientLRUMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmPopularWordService")
public class PopularWordServiceImpl implements PopularWordService {

    private static final Logger log = LoggerFactory.getLogger(PopularWordServiceImpl.class);

    /**
     * Static, so every instance shares it: hit batches keyed by day, created with capacity 10, and
     * read or changed only inside synchronized(HITTING_CACHE).
     */
    private static final Map<LocalDate, SearchHittingCacheDTO> HITTING_CACHE = new EfficientLRUMap<>(10);
    /**
     * One cached word list per key below; all access is synchronized on this map.
     */
    private static final Map<String, CachedPopularWordDTO> CACHED_POPULAR_WORD = new EfficientLRUMap<>(2);
    private static final String CACHED_SUGGESTED_WORD_KEY = "SUGGESTED";
    private static final String CACHED_POPULAR_WORD_KEY = "POPULAR";

    @Resource(name = "rcmPopularWordDao")
    protected PopularWordDao popularWordDao;

    @Resource(name = "rcmPopularWordCountSyncService")
    protected PopularWordCountSyncService syncService;

    /**
     * Batch size above which hits are flushed; with the default of 0, any positive size returned
     * by putCache triggers a flush.
     */
    @Value("${platform.config.core.search.popular.word.cache.size:0}")
    protected Integer LIMIT_CACHE_SIZE;

    @Override
    public PopularWord findPopularWordById(Long id) {
        return popularWordDao.findPopularWordById(id);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PopularWord save(PopularWord word) {
        return popularWordDao.save(word);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(PopularWord word) {
        popularWordDao.remove(word);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(List<Long> ids) {
        popularWordDao.remove(ids);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void setActive(Long id, boolean active) {
        PopularWord word = findPopularWordById(id);
        // An unknown id is ignored without error.
        if(word != null) {
            word.setActive(active);
            save(word);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void setActive(List<Long> ids, boolean active) {
        popularWordDao.setActive(ids, active);
    }

    @Override
    public List<PopularWord> getPopularWordsByWord(@Nonnull String word, Integer resultSize) throws PopularWordException {
        if(StringUtils.isEmpty(word))
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);

        // The word is reduced to its Korean phoneme token; if that yields nothing, null is
        // returned rather than an empty list.
        String token = new DefaultKoreanPhonemeParser().parse(word);
        if(StringUtils.isEmpty(token))
            return null;

        return getPopularWordsFromToken(token, resultSize);
    }

    @Override
    public List<PopularWord> getPopularWordsFromToken(@Nonnull String token, Integer resultSize) throws PopularWordException {
        if(StringUtils.isEmpty(token))
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);

        // A null size becomes 10 and anything above 20 is capped, e.g. null gives 10, 50 gives 20,
        // 5 stays 5.
        resultSize = getDefaultResultSize(resultSize);
        resultSize = resultSize > 20 ? 20 : resultSize;

        return popularWordDao.getPopularWordsFromToken(token, resultSize);
    }

    @Async
    @Override
    public void hitSearchWord(String word, DeviceType deviceType) {
        if(StringUtils.isNotBlank(word)) {
            // The check, flush and put happen under one lock, so two hits on the same day cannot
            // each start a fresh batch and lose the other's counts.
            synchronized (HITTING_CACHE) {
                LocalDate localDate = LocalDate.now();
                SearchHittingCacheDTO cache = HITTING_CACHE.get(localDate);
                if(cache == null) {
                    // a new day started: flush what is left of yesterday's hits
                    LocalDate yesterday = LocalDate.now().minusDays(1);
                    // Yesterday's batch is removed before it is synced, so a later hit cannot hand
                    // it to the sync service a second time.
                    SearchHittingCacheDTO oldCache = HITTING_CACHE.get(yesterday);
                    if(oldCache != null) {
                        HITTING_CACHE.remove(yesterday);
                        syncService.syncPopularWordCount(oldCache);
                    }

                    cache = new SearchHittingCacheDTO();
                }
                int cacheSize = cache.putCache(word, deviceType);
                // Put after every hit so that a batch created just above is stored under today.
                HITTING_CACHE.put(localDate, cache);

                // The batch leaves the cache before it is synced, so the next hit starts a new
                // batch for today instead of adding to the one being flushed.
                if(cacheSize > LIMIT_CACHE_SIZE) {
                    HITTING_CACHE.remove(localDate);
                    syncService.syncPopularWordCount(cache);
                }
            }
        }
    }

    @Override
    public PopularWord create() {
        return popularWordDao.create();
    }

    @Override
    public PopularWordCount createPopularWordCount() {
        return popularWordDao.createPopularWordCount();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PopularWordCount saveAndUpdateTotalHittingCount(PopularWordCount count) {
        // The count row is saved before the parent word's total is updated, and the word is
        // refreshed last, all in the same transaction.
        count = popularWordDao.save(count);
        PopularWord pw = count.getPopularWord();
        popularWordDao.updateTotalHittingCount(pw);
        popularWordDao.refresh(pw);

        return count;
    }

    @Override
    public PopularWord findPopularWordByWord(String word) throws PopularWordException {
        if(StringUtils.isEmpty(word))
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);

        return popularWordDao.findPopularWordByWord(word);
    }

    @Override
    public PopularWordCount getPopularWordCount(String word, DeviceType deviceType, String date) throws PopularWordException {
        // Each missing key raises its own error type; the sync service catches these per entry.
        if(StringUtils.isEmpty(word))
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);
        if(deviceType == null)
            throw new PopularWordException(PopularWordErrorType.DEVICE_REQUIRED);
        if(StringUtils.isEmpty(date))
            throw new PopularWordException(PopularWordErrorType.DATE_REQUIRED);

        return popularWordDao.getPopularWordCount(word, deviceType, date);
    }

    @Override
    public PopularWordToken createPopularWordToken() {
        return popularWordDao.createPopularWordToken();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void createPopularWordToken(PopularWord pw) {
        // Old tokens are cleared first so a changed word keeps no tokens of its earlier text.
        if(CollectionUtils.isNotEmpty(pw.getPopularWordTokens())) {
            pw.getPopularWordTokens().clear();
        }

        Set<String> tokens = getTokens(pw.getWord());
        if(CollectionUtils.isNotEmpty(tokens)) {
            for(String token : tokens) {
                PopularWordToken pwt = createPopularWordToken();
                pwt.setPopularWord(pw);
                pwt.setToken(token);
                // Each token takes the site of its word.
                pwt.setSite(pw.getSite());
                pw.getPopularWordTokens().add(pwt);
            }
        }
        save(pw);
    }

    @Override
    public List<PopularWord> getPopularWords(boolean suggested, Integer resultSize) {
        return popularWordDao.getPopularWords(suggested, getDefaultResultSize(resultSize));
    }

    @Override
    public List<String> getCachedPopularWords(boolean suggested, Integer resultSize, boolean cached) {
        resultSize = getDefaultResultSize(resultSize);
        String cacheKey = getCacheKey(suggested);

        synchronized (CACHED_POPULAR_WORD) {
            // Passing cached=false forces a reload: the old entry is dropped, and a fresh list is
            // fetched and stored, so the next cached call can reuse it.
            if (!cached) {
                CACHED_POPULAR_WORD.remove(cacheKey);
            } else {
                if (hasCache(cacheKey)) {
                    CachedPopularWordDTO cache = getCachedPopularWords(cacheKey);
                    // A cached list is reused only while available and built for at least the
                    // requested size, e.g. a list built for 10 answers a request for 5 with its
                    // first 5 words, while a request for 15 reloads and replaces it; Math.min
                    // covers lists shorter than their size.
                    if (cache.isAvailable() && cache.getResultSize() >= resultSize) {
                        return cache.getPopularWords().subList(0, Math.min(resultSize, cache.getPopularWords().size()));
                    }
                }
            }

            // The query runs while the lock is held, so concurrent callers wait for one load
            // instead of querying in parallel.
            List<PopularWord> words = getPopularWords(suggested, resultSize);
            List<String> result = new ArrayList<>();
            for(PopularWord word : CollectionUtils.emptyIfNull(words)) {
                result.add(word.getWord());
            }

            // The requested size is stored, not the number of words found, so a 3-word list built
            // for 10 still answers later requests up to 10.
            CachedPopularWordDTO cache = new CachedPopularWordDTO(result, resultSize);
            CACHED_POPULAR_WORD.put(cacheKey, cache);

            return cache.getPopularWords();
        }
    }

    @Override
    public PopularWord createPopularWord(PopularWordRegisterType registerType, String word, int totalHittingCount, boolean active, int priority) throws PopularWordException {
        PopularWord pw = findPopularWordByWord(word);
        if(pw != null)
            throw new PopularWordException(PopularWordErrorType.ALREADY_EXIST_POPULAR_WORD);

        pw = create();
        pw.setWord(word);
        pw.setPopularWordRegisterType(registerType);
        pw.setTotalHittingCount(totalHittingCount);
        pw.setActive(active);
        // The int priority is stored as a BigDecimal.
        pw.setPriority(new BigDecimal(priority));

        return save(pw);
    }

    protected Integer getDefaultResultSize(Integer resultSize) {
        return resultSize == null ? 10 : resultSize;
    }

    protected boolean hasCache(String cacheKey) {
        return CACHED_POPULAR_WORD.containsKey(cacheKey);
    }

    private String getCacheKey(Boolean suggested) {
        // True selects the suggested key, false the popular key.
        if(BooleanUtils.toBoolean(suggested))
            return CACHED_SUGGESTED_WORD_KEY;
        else
            return CACHED_POPULAR_WORD_KEY;
    }

    protected CachedPopularWordDTO getCachedPopularWords(String cacheKey) {
        return CACHED_POPULAR_WORD.get(cacheKey);
    }

    protected Set<String> getTokens(String word) {
        // Builds the phoneme token of the whole word and, when it has more than one
        // space-separated part, of each part too; the set drops duplicates. E.g. "ab cd" yields
        // tokens of "ab cd", "ab" and "cd", while a one-part word yields one token. If the whole
        // word parses to blank, the set is empty even when its parts would not be.
        Set<String> tokens = new HashSet<>();
        String token = new DefaultKoreanPhonemeParser().parse(word);
        if(StringUtils.isNotBlank(token)) {
            tokens.add(token);
            String[] tokenString = StringUtils.split(word, " ");
            if(ArrayUtils.getLength(tokenString) > 1) {
                for(String tok : tokenString) {
                    String newToken = new DefaultKoreanPhonemeParser().parse(tok);
                    if(StringUtils.isNotBlank(newToken))
                        tokens.add(newToken);
                }
            }
        }

        return tokens;

    }
}
