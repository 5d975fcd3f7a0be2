package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ApplicationContextHolder;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;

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

    /**
     * Marks the entity with the site of the given id (a site's data key, see
     * {@link Site#getSiteMarker()}); null clears the marker.
     */
    default void setSiteMarker(Long siteMarkerId) {
        if (siteMarkerId == null) {
            // The cast selects the Site overload; a bare null would be ambiguous between the two
            // setters.
            setSiteMarker((Site) null);
            return;
        }
        // A default interface method has no injected fields, so the entity manager is looked up by
        // bean name on every call with a non-null id.
        PlatformEntityManager em = ApplicationContextHolder.getBean("platformEntityManager", PlatformEntityManager.class);
        setSiteMarker(em.find(SiteImpl.class, siteMarkerId));
    }
}
