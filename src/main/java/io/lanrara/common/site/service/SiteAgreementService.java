package io.lanrara.common.site.service;

import io.lanrara.common.site.domain.dto.SiteAgreementDTO;

/**
 * The agreements that the sites show.
 */
public interface SiteAgreementService {

    /**
     * The active agreements of the site with their versions.
     */
    SiteAgreementDTO getSiteAgreementValues(Long siteId);
}
