/*
 * Builds the agreements view of a site. It reads the site's active agreements in one read-only
 * transaction and turns each into a content DTO keyed by alias.
 */
package io.lanrara.common.site.service;

import io.lanrara.common.site.dao.SiteAgreementDao;
import io.lanrara.common.site.domain.SiteAgreement;
import io.lanrara.common.site.domain.dto.SiteAgreementContentDTO;
import io.lanrara.common.site.domain.dto.SiteAgreementDTO;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmSiteAgreementService")
public class SiteAgreementServiceImpl implements SiteAgreementService {

    @Resource(name = "rcmSiteAgreementDao")
    protected SiteAgreementDao siteAgreementDao;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public SiteAgreementDTO getSiteAgreementValues(Long siteId) {
        // Takes one timestamp before the loop, so every agreement splits its versions into
        // available and previous at the same instant.
        LocalDateTime now = LocalDateTime.now();
        SiteAgreementDTO dto = new SiteAgreementDTO(siteId);
        for (SiteAgreement agreement : siteAgreementDao.readActiveSiteAgreements(siteId)) {
            // Agreements are added in DAO order; a later agreement with the same alias replaces
            // the earlier one in the map.
            dto.addAgreement(new SiteAgreementContentDTO(agreement, now));
        }
        return dto;
    }
}
