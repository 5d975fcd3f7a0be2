package io.lanrara.core.statistic.service;

import java.time.LocalDateTime;

import org.dalnovan.common.extension.ExtensionHandler;

/**
 * Extension point for gathering order summaries.
 */
public interface OrderStatisticServiceExtensionHandler extends ExtensionHandler {

    /**
     * Gathers summaries for the given period.
     * FIXME : rename to gatherDailyStat
     */
    public void gather(LocalDateTime yesterday, LocalDateTime today);

}
