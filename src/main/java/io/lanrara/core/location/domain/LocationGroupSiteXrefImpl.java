/*
 * Persists one link in T_LOCATION_GROUP_SITE between a location group and a site; this is the
 * element type of LocationGroupImpl.getLocationGroupSiteXrefs. This side owns the relation, so the
 * SHARE_ID and SITE_ID columns are written from these two fields. The group's list is only the
 * inverse view, ordered by priority.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 물류 거점 그룹을 Site 별로 선언하는 역할,
 * 동일한 그룹을 Site 마다 적용하거나, 않을 수 있다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_GROUP_SITE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "LocationGroupImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class LocationGroupSiteXrefImpl implements LocationGroupSiteXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationGroupSiteXrefId", columnName = "XREF_ID")
    protected Long id;

    /**
     * This is a required link, and its SHARE_ID column is the one the group's mappedBy collection
     * reads. Only REFRESH cascades, so saving or deleting this row never saves or deletes the
     * group.
     */
    @ManyToOne(targetEntity = LocationGroupImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "SHARE_ID")
    @Description(name = "공유 정보 Id")
    protected LocationGroup locationGroup;

    /**
     * The site link works the same way: refreshing this row also reloads the site, but persist,
     * merge and remove act on this row only.
     */
    @ManyToOne(targetEntity = SiteImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "SITE_ID")
    @Description(name = "Site Id")
    protected Site site;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public LocationGroup getLocationGroup() {
        return locationGroup;
    }

    @Override
    public Site getSite() {
        return site;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setLocationGroup(LocationGroup locationGroup) {
        this.locationGroup = locationGroup;
    }

    @Override
    public void setSite(Site site) {
        this.site = site;
    }
}
