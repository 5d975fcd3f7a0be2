package io.lanrara.common.site.dao;

import io.lanrara.common.site.domain.SiteAgreement;

import java.util.List;

/**
 * Reads the site agreements.
 */
public interface SiteAgreementDao {

    /**
     * The active agreements of the site, by priority.
     */
    List<SiteAgreement> readActiveSiteAgreements(Long siteId);
}
