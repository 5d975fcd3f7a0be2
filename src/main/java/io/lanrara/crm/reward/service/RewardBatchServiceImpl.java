/*
 * Runs one batch pass over reward queue entries: it fetches the target ids, walks them in pages,
 * loads each page's entries and hands each one to RewardQueueService.processReward. After the last
 * page it marks, in one call, every entry whose processing did not throw as rewarded. A static
 * idle flag makes a second call fail fast while a run is in progress.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.domain.RewardQueue;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmRewardBatchService")
public class RewardBatchServiceImpl implements RewardBatchService {

    /**
     * Page size for each load of queue entries; defaults to 20 when the property is absent.
     */
    @Value("${platform.config.crm.reward.queue.size:20}")
    protected Integer defaultPageSize;

    /**
     * Passed to getTargetRewardQueueIds; defaults to 1000 when the property is absent.
     */
    @Value("${platform.config.crm.reward.queue.max.load.count:1000}")
    protected Integer maxCount;

    @Resource(name = "rcmRewardQueueService")
    protected RewardQueueService rewardQueueService;

    /**
     * Shared by every instance of this class and unsynchronized; it is reset to true whenever a
     * run ends, whether normally or by an exception.
     */
    private static Boolean idle = true;

    @Override
    public void rewardQueues() {

        // A call that arrives while another run holds the flag fails at once instead of waiting.
        if (!idle) {
           throw new RuntimeException("Process is not idle. Try it next time.");
        }

        // Claimed only after the check passes; the finally below releases it on every exit from
        // the run, including when loading ids throws.
        idle = false;
        try {

        List<Long> ids = rewardQueueService.getTargetRewardQueueIds(maxCount);
        if (CollectionUtils.isNotEmpty(ids)) {
            Integer totalCount = ids.size();
            int fromIndex = 0;
            List<Long> targets;
            List<RewardQueue> queues;

            List<Long> succeedList = new ArrayList<>();
            List<Long> failedList = new ArrayList<>();

            // Pages by position: with 45 ids and a page size of 20, totalCount goes 45, 25, 5, 0
            // and the slices are [0,20), [20,40), [40,45).
            while (totalCount > 0) {

                int page;
                // The last page takes only what is left, so the subList end never passes
                // ids.size().
                if (totalCount <= defaultPageSize) {
                    page = totalCount;
                } else {
                    page = defaultPageSize;
                }

                int fromPosition = fromIndex * defaultPageSize;
                targets = ids.subList(fromPosition, fromPosition + page);
                // Ids in the slice that yield no entry are still counted as consumed below, so
                // they are not retried in this run.
                queues = rewardQueueService.getTargetRewardQueues(targets);

                if (CollectionUtils.isNotEmpty(queues)) {

                    // count is 1-based, so only the last entry of each page asks its save to
                    // flush.
                    int count = 1;
                    for (RewardQueue rewardQueue : queues) {
                        // Each entry is processed on its own; an exception is recorded and the
                        // loop moves on to the next entry.
                        try {
                            rewardQueueService.processReward(rewardQueue.getId(), count == queues.size());
                            succeedList.add(rewardQueue.getId());
                        } catch (Exception e) {
                            failedList.add(rewardQueue.getId());
                        }
                        count++;
                    }
                }

                totalCount = totalCount - targets.size();
                fromIndex++;
            }

            // Entries whose processing threw are left out, so they are not marked here.
            rewardQueueService.setRewarded(succeedList);
        }
        } finally {
            idle = true;
        }
    }
}
