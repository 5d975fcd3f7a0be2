package io.lanrara.common.jpa.domain.template;

import org.dalnovan.common.site.domain.Site;

/**
 * Template of an entity that is marked with the site it is shown on (none: every site): adds
 * the site marker (join column SITE_MARKER_ID).
 */
public interface SiteMarker {

    @TemplateColumn("SITE_MARKER_ID")
    default Site getSiteMarker() {
        return TemplateFields.get(this, "siteMarker");
    }

    default void setSiteMarker(Site siteMarker) {
        TemplateFields.set(this, "siteMarker", siteMarker);
    }
}
