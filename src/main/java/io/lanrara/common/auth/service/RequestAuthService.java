package io.lanrara.common.auth.service;

public interface RequestAuthService {
}
