package io.lanrara.common.social.service;

public interface SocialLoginCacheService {
}
