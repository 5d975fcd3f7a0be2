package io.lanrara.common.social.dao;

import io.lanrara.common.social.domain.SocialLoginConfig;

import java.util.List;

/**
 * Reads the social login registrations.
 */
public interface SocialLoginConfigDao {

    /**
     * The active registrations, in the order they were made.
     */
    List<SocialLoginConfig> readActiveSocialLoginConfigs();
}
