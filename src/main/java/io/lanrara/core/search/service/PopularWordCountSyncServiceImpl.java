/*
 * Flushes one day's batch of in-memory search hits into stored counts, one row per word, device
 * and date. Each entry is matched to an existing count row or given a new one, creating the parent
 * popular word first when none exists. The hits are then added and the word's total hitting count
 * is recomputed through PopularWordService. The whole loop runs in one transaction on the rcm
 * transaction manager and is marked to run asynchronously.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.service.dto.SearchHittingCacheDTO;
import io.lanrara.core.search.service.dto.SearchHittingWordDTO;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.time.LocalDate;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmPopularWordCountSyncService")
public class PopularWordCountSyncServiceImpl implements PopularWordCountSyncService {

    private static final Logger log = LoggerFactory.getLogger(PopularWordCountSyncServiceImpl.class);

    @Resource(name = "rcmPopularWordService")
    protected PopularWordService popularWordService;

    @Override
    @Async
    @Transactional("rcmTransactionManager")
    public void syncPopularWordCount(SearchHittingCacheDTO cache) {

        LocalDate searchDate = cache.getSearchDate();
        // The date goes on as LocalDate.toString gives it, in yyyy-MM-dd form, and is both the
        // lookup key and the value stored on new count rows.
        String date = searchDate.toString();

        Map<String, SearchHittingWordDTO> cachedData = cache.getCachedData();

        // MapUtils treats a null map like an empty one, so a batch without data does nothing.
        if(MapUtils.isNotEmpty(cachedData)) {
            for(Map.Entry<String, SearchHittingWordDTO> entry : cachedData.entrySet()) {
                SearchHittingWordDTO dto = entry.getValue();
                String word = dto.getWord();
                DeviceType deviceType = dto.getDeviceType();
                int hittingCount = dto.getHittingCount();

                try {
                    PopularWordCount count = popularWordService.getPopularWordCount(word, deviceType, date);
                    if(count == null) {
                        PopularWord popularWord = popularWordService.findPopularWordByWord(word);
                        if(popularWord == null) {
                            // A word seen for the first time is registered as search-sourced and
                            // inactive, with priority 100 and this batch's hits as its starting
                            // total.
                            popularWord = popularWordService.createPopularWord(PopularWordRegisterType.SEARCH, word, hittingCount, false, 100);
                        }
                        count = popularWordService.createPopularWordCount();
                        count.setPopularWord(popularWord);
                        count.setDeviceType(deviceType);
                        count.setSearchDate(date);
                    }
                    count.increaseHittingCount(hittingCount);
                    popularWordService.saveAndUpdateTotalHittingCount(count);
                } catch (PopularWordException e) {
                    log.debug(ExceptionUtil.printException(e));
                }
            }
        }
    }
}
