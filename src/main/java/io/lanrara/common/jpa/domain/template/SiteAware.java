package io.lanrara.common.jpa.domain.template;

import org.dalnovan.common.site.domain.Site;

/**
 * Template of an entity that belongs to one site: adds the site (join column SITE_ID).
 */
public interface SiteAware {

    @TemplateColumn("SITE_ID")
    default Site getSite() {
        return TemplateFields.get(this, "site");
    }

    default void setSite(Site site) {
        TemplateFields.set(this, "site", site);
    }

    /**
     * The id of the site (null without a site).
     */
    default Long getSiteDiscriminator() {
        // Reads through the template getter, so an entity with its own site field gives that
        // field's site here.
        Site site = getSite();
        return site == null ? null : site.getId();
    }
}
