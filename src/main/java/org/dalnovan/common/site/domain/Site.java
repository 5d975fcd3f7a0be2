package org.dalnovan.common.site.domain;

import io.lanrara.common.site.domain.dto.SiteRestrictionDTO;

import java.io.Serializable;
import java.util.List;

/**
 * A site of the shop. An admin site manages the front sites that carry its id as their marker.
 */
public interface Site extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    /**
     * The host name by which a request is resolved to this site.
     */
    String getSiteIdentifierValue();

    void setSiteIdentifierValue(String siteIdentifierValue);

    /**
     * An admin site groups data under its own id (see getSiteMarker).
     */
    boolean isAdmin();

    void setAdmin(boolean admin);

    /**
     * The id of the admin site that this site belongs to (null for an admin site).
     */
    Long getMarker();

    /**
     * Set on front sites to the id of their admin site.
     */
    void setMarker(Long marker);

    /**
     * The key under which this site's data is grouped: its own id for an admin site, else its
     * marker.
     */
    Long getSiteMarker();

    /**
     * The ids of the sites that share data with this one: this site and the sites whose marker is
     * this site's id.
     */
    List<Long> getSiteShareSiteIds();

    /**
     * The restriction on this site (its id is the site's id), or null when the site is open to
     * everyone.
     */
    SiteRestrictionDTO getSiteRestriction();
}
