/*
 * Keeps a process-wide cache of registered reward template lists, keyed by template type and
 * alias, in static fields that every caller shares. Every read and write happens while holding the
 * lock on the cache map. On application ready and before every lookup, refresh compares the cached
 * version string with the service's latest version and, when they differ, bulk-loads all
 * registered templates into the map. A key missing from the map is loaded individually from the
 * service and stored.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRegisterType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.EfficientLRUMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class RewardTemplateEventHolder implements ApplicationListener<ApplicationReadyEvent> {

    private static final Logger      log = LoggerFactory.getLogger(RewardTemplateEventHolder.class);

    /**
     * Created with argument 300; the map itself is also the monitor that each method here
     * synchronizes on.
     */
    private static final Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> CACHED_TEMPLATES = new EfficientLRUMap(300);
    /**
     * Holds the version string last recorded by refresh.
     */
    private static String CACHED_VERSION = "";

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        // Warms the cache once the application is ready.
        synchronized (CACHED_TEMPLATES){
            refresh();
        }
    }

    /**
     * Each call refreshes first, which asks the service for its latest version at least once. On a
     * miss, whatever the service returns is stored, including an empty list, so later calls with
     * the same key are answered from the map.
     */
    public static List<RewardTemplateDTO> getCachedRewardTemplateRegisterType(RewardTemplateType rewardTemplateType, String alias){
        synchronized (CACHED_TEMPLATES){
            refresh();
            RewardTemplateRegisterType type = new RewardTemplateRegisterType(rewardTemplateType, alias);
            if(CACHED_TEMPLATES.containsKey(type)){
                return CACHED_TEMPLATES.get(type);
            }
            else {
                List<RewardTemplateDTO> templates = getRewardTemplateService().getRegisteredRewardTemplates(rewardTemplateType, alias);
                CACHED_TEMPLATES.put(type, templates);
                return templates;
            }
        }
    }

    private static void refresh(){
        if(!isLatestVersion()){
            RewardTemplateService rewardTemplateService = getRewardTemplateService();
            if(rewardTemplateService != null){
                // The version is recorded before the templates are loaded and merged.
                CACHED_VERSION = getRewardTemplateService().getLatestVersion();
                Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> templates = rewardTemplateService.getAllRegisteredRewardTemplates();
                // putAll adds or replaces the loaded keys and keeps any existing keys that are
                // absent from this load.
                CACHED_TEMPLATES.putAll(templates);
            }
        }
    }

    /**
     * Performs a bean lookup by name on every call; nothing is cached here.
     */
    private static RewardTemplateService getRewardTemplateService(){
        return (RewardTemplateService)ApplicationContextHolder.getApplicationContext().getBean("rcmRewardTemplateService");
    }


    /**
     * StringUtils.equals is null-safe: two nulls compare equal, and a single null compares
     * unequal.
     */
    private static boolean isLatestVersion(){
        return StringUtils.equals(CACHED_VERSION, getRewardTemplateService().getLatestVersion());
    }
}
