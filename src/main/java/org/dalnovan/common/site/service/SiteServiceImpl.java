/*
 * Reads sites through the JPA entity manager in read-only transactions. getCurrentSite prefers the
 * site already in the thread's request context, and resolveSite matches the request's server name
 * against the site identifier. Both fall back to the default site, which is the front site of
 * lowest id, or null when there is none.
 */
package org.dalnovan.common.site.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads the sites from the database.
 */
@Service("blSiteService")
@Transactional(readOnly = true)
public class SiteServiceImpl implements SiteService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public Site retrieveSiteById(Long id) {
        // A null id returns null without a query, because find rejects a null primary key.
        return id == null ? null : em.find(SiteImpl.class, id);
    }

    @Override
    public Site getCurrentSite() {
        BroadleafRequestContext context = BroadleafRequestContext.getBroadleafRequestContext();
        if (context != null && context.getSite() != null) {
            return context.getSite();
        }
        return getDefaultSite();
    }

    @Override
    public Site resolveSite(HttpServletRequest request) {
        if (request != null && request.getServerName() != null) {
            // At most one row is read, lowest id first, so two sites with the same host value and
            // ids 4 and 9 resolve to 4.
            List<Site> sites = em.createQuery(
                    "SELECT s FROM " + SiteImpl.class.getName() + " s WHERE s.siteIdentifierValue = :host ORDER BY s.id", Site.class)
                    .setParameter("host", request.getServerName())
                    .setMaxResults(1)
                    .getResultList();
            if (!sites.isEmpty()) {
                return sites.get(0);
            }
        }
        return getDefaultSite();
    }

    protected Site getDefaultSite() {
        List<Site> sites = getFrontSiteOnly();
        return sites.isEmpty() ? null : sites.get(0);
    }

    @Override
    public List<Site> getFrontSiteOnly() {
        // A null admin flag counts as a front site, matching isAdmin on the entity.
        return em.createQuery("SELECT s FROM " + SiteImpl.class.getName() + " s WHERE s.admin = false OR s.admin IS NULL ORDER BY s.id", Site.class)
                .getResultList();
    }

    @Override
    public List<Long> getSiteShareSiteIds(Site site) {
        // A null site gives null, not an empty list.
        return site == null ? null : site.getSiteShareSiteIds();
    }
}
