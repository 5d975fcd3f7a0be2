/*
 * JPA entity for T_LOCATION_SHARED_SITE, where each row links one shared location to one site.
 * Lombok generates the accessors. Its ids come from the same table-based generator that
 * SharedLocationImpl uses, but under its own segment value, so the two id sequences run
 * separately.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_SHARED_SITE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "SharedLocationImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class SharedLocationSiteXrefImpl implements SharedLocationSiteXref {

  //region 멤버 변수

  @Getter
  @Id
  @GeneratedValue(generator = "SharedLocationSiteXrefId")
  @GenericGenerator(name = "SharedLocationSiteXrefId", strategy = "org.dalnovan.common.persistence.IdOverrideTableGenerator",
      parameters = {
          @Parameter(name = "segment_value", value = "SharedLocationSiteXrefImpl"),
          @Parameter(name = "entity_name", value = "io.lanrara.core.location.domain.SharedLocationSiteXrefImpl")})
  @Column(name = "XREF_ID")
  @Description(name = "ID", comment = "시퀀스 ID")
  protected Long id;

  /**
   * Required side that owns the foreign key for SharedLocationImpl's xref list. Only refresh
   * cascades, so saving or deleting an xref never saves or deletes the shared location itself.
   */
  @ManyToOne(targetEntity = SharedLocationImpl.class, optional=false, cascade={CascadeType.REFRESH})
  @JoinColumn(name = "SHARE_ID")
  protected SharedLocation sharedLocation;

  /**
   * Required; only refresh cascades, so the site must already be persisted when the xref is saved,
   * and deleting an xref leaves the site in place.
   */
  @ManyToOne(targetEntity = SiteImpl.class, optional=false, cascade={CascadeType.REFRESH})
  @JoinColumn(name="SITE_ID")
  protected Site site;

  //endregion 멤버 변수

}
