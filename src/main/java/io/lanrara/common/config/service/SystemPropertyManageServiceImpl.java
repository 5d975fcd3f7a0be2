package io.lanrara.common.config.service;

import org.springframework.stereotype.Service;

/**
 * The system property management bean that services are wired with.
 */
@Service("rcmSystemPropertyManageService")
public class SystemPropertyManageServiceImpl implements SystemPropertyManageService {
}
