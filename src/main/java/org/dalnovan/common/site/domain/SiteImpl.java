/*
 * A JPA entity for one site, stored in T_SITE with joined inheritance, holding the site's name,
 * host identifier, admin flag, marker and access restriction. The marker column links a site to
 * another site. getSiteMarker resolves an admin site to its own id and any other site to its
 * marker. getSiteShareSiteIds gathers this site's id together with the ids of the sites that point
 * at it. Identity follows the database id once the entity is saved.
 */
package org.dalnovan.common.site.domain;

import io.lanrara.common.site.domain.dto.SiteRestrictionDTO;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * The site entity.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SITE")
public class SiteImpl implements Site {

    private static final long serialVersionUID = 1L;

    /**
     * The id comes from a database identity column, so it stays null until the entity is persisted
     * and flushed; equals and hashCode depend on this.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SITE_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "SITE_IDENTIFIER_VALUE")
    protected String siteIdentifierValue;

    /**
     * The column may read back null, so isAdmin treats null as false.
     */
    @Column(name = "IS_ADMIN")
    protected Boolean admin = false;

    /**
     * Holds the plain id of another site; markedSites joins on this same column, so setting it
     * here is what places this site in the other site's markedSites.
     */
    @Column(name = "MARKER_ID")
    protected Long marker;

    /**
     * Whether the site is restricted: closed to the visitors who have not given its restriction
     * password, or to every visitor when it has none. Set in the site's row only.
     */
    @Column(name = "IS_RESTRICTED")
    protected Boolean restricted = false;

    @Column(name = "RESTRICTION_PASSWORD")
    protected String restrictionPassword;

    /**
     * The sites whose marker is this site.
     */
    @OneToMany(targetEntity = SiteImpl.class)
    @JoinColumn(name = "MARKER_ID", referencedColumnName = "SITE_ID", insertable = false, updatable = false)
    protected List<Site> markedSites = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSiteIdentifierValue() {
        return siteIdentifierValue;
    }

    @Override
    public void setSiteIdentifierValue(String siteIdentifierValue) {
        this.siteIdentifierValue = siteIdentifierValue;
    }

    @Override
    public boolean isAdmin() {
        return Boolean.TRUE.equals(admin);
    }

    @Override
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public Long getMarker() {
        return marker;
    }

    @Override
    public void setMarker(Long marker) {
        this.marker = marker;
    }

    @Override
    public Long getSiteMarker() {
        // An admin site resolves to itself, any other site to its marker: an admin site with id 3
        // and marker 7 gives 3, a front site with id 5 and marker 3 gives 3, and a front site with
        // no marker gives null.
        return isAdmin() ? id : marker;
    }

    @Override
    public List<Long> getSiteShareSiteIds() {
        // The own id comes first, then the marked sites in list order with repeats skipped: id 3
        // with marked sites 5, 3, 5 gives [3, 5].
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        for (Site site : markedSites) {
            if (!ids.contains(site.getId())) {
                ids.add(site.getId());
            }
        }
        return ids;
    }

    @Override
    public SiteRestrictionDTO getSiteRestriction() {
        // A site that is not restricted, or whose flag is null, gives null. A restricted site with
        // no password still gives a restriction with a null password.
        return Boolean.TRUE.equals(restricted) ? new SiteRestrictionDTO(id, restrictionPassword) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An unsaved entity equals only itself through the identity check above; instanceof lets
        // subclasses with the same id compare equal.
        if (!(o instanceof SiteImpl) || id == null) {
            return false;
        }
        return id.equals(((SiteImpl) o).id);
    }

    @Override
    public int hashCode() {
        // The hash changes once an id is assigned, so an unsaved entity placed in a hash-based
        // collection is looked up under another hash after it is saved.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
