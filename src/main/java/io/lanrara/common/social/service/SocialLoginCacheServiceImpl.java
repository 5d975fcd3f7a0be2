/*
 * Keeps the active social login registrations in memory. The first call reads them through the
 * DAO, wraps each as a DTO and stores an unmodifiable list; every later call returns that same
 * list. Nothing here clears the field, so this instance does not see registrations changed after
 * the first read.
 */
package io.lanrara.common.social.service;

import io.lanrara.common.social.dao.SocialLoginConfigDao;
import io.lanrara.common.social.domain.SocialLoginConfig;
import io.lanrara.common.social.service.dto.SocialLoginConfigDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.boot.sql.init.dependency.DependsOnDatabaseInitialization;
import org.springframework.stereotype.Service;

/**
 * The active social login registrations, read once. The registrations an embedded database is
 * loaded with at start are read after they are loaded.
 */
@Service("rcmSocialLoginCacheService")
@DependsOnDatabaseInitialization
public class SocialLoginCacheServiceImpl implements SocialLoginCacheService {

    @Resource(name = "rcmSocialLoginConfigDao")
    protected SocialLoginConfigDao socialLoginConfigDao;

    /**
     * Volatile, so a list written by one thread is seen whole by the others; it stays null until
     * the first read.
     */
    private volatile List<SocialLoginConfigDTO> configs;

    @Override
    public List<SocialLoginConfigDTO> getSocialLoginConfigs() {
        // Reads the field once into a local, so the check and the return use the same list. Two
        // threads arriving together may both query; each returns its own list, and the last write
        // is kept.
        List<SocialLoginConfigDTO> cached = configs;
        if (cached == null) {
            List<SocialLoginConfigDTO> read = new ArrayList<>();
            for (SocialLoginConfig config : socialLoginConfigDao.readActiveSocialLoginConfigs()) {
                read.add(new SocialLoginConfigDTO(config));
            }
            // Unmodifiable, so callers sharing the cached list cannot change it for each other; an
            // empty result is cached too, since only null starts a read.
            cached = Collections.unmodifiableList(read);
            configs = cached;
        }
        return cached;
    }
}
