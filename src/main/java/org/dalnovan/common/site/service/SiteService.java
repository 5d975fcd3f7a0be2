package org.dalnovan.common.site.service;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.site.domain.Site;

/**
 * Finds sites.
 */
public interface SiteService {

    /**
     * Null for a null id, and when no site has that id.
     */
    Site retrieveSiteById(Long id);

    /**
     * The site of the current request, else the default site.
     */
    Site getCurrentSite();

    /**
     * The site whose identifier is the host name of the request, else the default site (the front
     * site of lowest id), else null.
     */
    Site resolveSite(HttpServletRequest request);

    /**
     * The sites that are not admin sites.
     */
    List<Site> getFrontSiteOnly();

    /**
     * The ids of the sites that share data with the given one.
     */
    List<Long> getSiteShareSiteIds(Site site);
}
