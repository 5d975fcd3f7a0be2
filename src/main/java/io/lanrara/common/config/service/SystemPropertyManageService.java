package io.lanrara.common.config.service;

/**
 * Manages the system properties (settings kept in the database). The services that hold it use
 * none of its operations yet.
 */
public interface SystemPropertyManageService {
}
