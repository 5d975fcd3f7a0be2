package io.lanrara.common.config.service;

public interface SystemPropertyManageService {
}
