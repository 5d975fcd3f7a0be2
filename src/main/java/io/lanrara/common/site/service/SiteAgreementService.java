package io.lanrara.common.site.service;

public interface SiteAgreementService {
}
