package io.lanrara.common.social.service;

import io.lanrara.common.social.service.dto.SocialLoginConfigDTO;

import java.util.List;

/**
 * The social login registrations, read once and kept.
 */
public interface SocialLoginCacheService {

    /**
     * The active registrations.
     */
    List<SocialLoginConfigDTO> getSocialLoginConfigs();
}
