/*
 * Loads review configurations into the cache once the application is ready, and gives subclasses
 * lookups by config ID. The cache service is fetched lazily from the application context by bean
 * name and kept in a static field, so every instance shares one reference. The startup refresh
 * runs inside transUtil's optional entity-manager-in-view operation.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.service.ReviewCacheService;

import javax.annotation.Resource;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class ReviewConfigContext implements ApplicationListener<ApplicationReadyEvent> {

    private static ReviewCacheService reviewCacheService;

    @Resource(name = "blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        cachingReviewConfigs();
    }

    protected ReviewConfigDTO getReviewConfig(Long reviewConfigId) {
        return getReviewCacheService().findReviewConfigById(reviewConfigId);
    }

    /**
     * The refresh is passed as a Runnable so transUtil controls the persistence context it runs
     * in.
     */
    private void cachingReviewConfigs() {
        transUtil.runOptionalEntityManagerInViewOperation(new Runnable() {
            @Override
            public void run() {
                getReviewCacheService().refreshReviewConfigs(true);
            }
        });
    }

    /**
     * The first call looks up the bean named rcmReviewCacheService and stores it; later calls
     * reuse the static reference without touching the context.
     */
    private ReviewCacheService getReviewCacheService() {
        if (reviewCacheService == null) {
            ApplicationContext context = ApplicationContextHolder.getApplicationContext();
            Object object = context.getBean("rcmReviewCacheService");
            reviewCacheService = (ReviewCacheService) object;
        }
        return reviewCacheService;
    }

}
