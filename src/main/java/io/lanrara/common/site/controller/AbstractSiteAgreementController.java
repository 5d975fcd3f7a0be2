/*
 * Shared base for controllers that show a site's agreement texts. Content is looked up through the
 * agreement service by site and an optional alias, then wrapped in a page-view DTO. Lookup misses
 * and exceptions inside the view builders become an error DTO instead of propagating, so a missing
 * agreement or version still yields a DTO carrying the error. Two fixed view names are supplied
 * for rendering.
 */
package io.lanrara.common.site.controller;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.site.domain.dto.SiteAgreementContentDTO;
import io.lanrara.common.site.domain.dto.SiteAgreementDTO;
import io.lanrara.common.site.domain.dto.SiteAgreementPageViewDTO;
import io.lanrara.common.site.domain.dto.SiteAgreementVersionPageViewDTO;
import io.lanrara.common.site.service.SiteAgreementService;
import io.lanrara.common.site.service.exception.SiteAgreementErrorType;
import io.lanrara.common.site.service.exception.SiteAgreementException;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.controller.BroadleafAbstractController;

public class AbstractSiteAgreementController extends BroadleafAbstractController {

    @Resource(name = "rcmSiteAgreementService")
    protected SiteAgreementService siteAgreementService;

    private SiteAgreementDTO getSiteAgreement(final Long siteId) {
        SiteAgreementDTO agreement = siteAgreementService.getSiteAgreementValues(siteId);
        return agreement;
    }

    /**
     * With an alias, returns that named agreement, which may be null. Without one, it falls back
     * to the first entry of the agreements map in its iteration order. Returns null when the site
     * has no agreement data or the map is empty.
     */
    private SiteAgreementContentDTO getSiteAgreementContent(final Long siteId, final String alias) {
        SiteAgreementDTO agreement = getSiteAgreement(siteId);
        if (agreement == null) {
            return null;
        }
        if (StringUtils.isNotEmpty(alias)) {
            return agreement.getAgreement(alias);
        } else if (MapUtils.isNotEmpty(agreement.getAgreements())) {
            // 여러개 있는 경우 최우선으로 리턴
            return (SiteAgreementContentDTO) ((Map.Entry) agreement.getAgreements().entrySet().iterator().next()).getValue();
        }
        return null;
    }

    /**
     * The lookup runs outside the try, so service failures propagate. Null content is turned into
     * a NOT_FOUND exception only to be caught and wrapped as an ErrorDTO.
     */
    protected SiteAgreementPageViewDTO getSiteAgreementView(final Long siteId, final String alias) {
        SiteAgreementContentDTO content = getSiteAgreementContent(siteId, alias);
        try {
            if (content == null) {
                throw new SiteAgreementException(SiteAgreementErrorType.NOT_FOUND);
            }
            return new SiteAgreementPageViewDTO(content);
        } catch (Exception e) {
            return new SiteAgreementPageViewDTO(new ErrorDTO(e));
        }
    }

    protected SiteAgreementVersionPageViewDTO getSiteAgreementVersionView(final Long siteId, final String alias, final String version) {
        SiteAgreementContentDTO content = getSiteAgreementContent(siteId, alias);
        try {
            if (content == null) {
                throw new SiteAgreementException(SiteAgreementErrorType.NOT_FOUND);
            }
            // Current versions are checked before previous ones, so a version key present in both
            // maps resolves to the current entry. A key absent from both gives VERSION_NOT_FOUND,
            // which is wrapped like any other exception below.
            if (content.getAvailableVersions().containsKey(version)) {
                return new SiteAgreementVersionPageViewDTO(content.getAvailableVersions().get(version));
            } else if (content.getPreviousVersions().containsKey(version)) {
                return new SiteAgreementVersionPageViewDTO(content.getPreviousVersions().get(version));
            } else {
                throw new SiteAgreementException(SiteAgreementErrorType.VERSION_NOT_FOUND);
            }
        } catch (Exception e) {
            return new SiteAgreementVersionPageViewDTO(new ErrorDTO(e));
        }
    }

    protected String getSiteAgreementContentView() {
        return "site/agreementView";
    }

    protected String getSiteAgreementVersionView() {
        return "site/agreementVersionView";
    }

}
