/*
 * JPA entity behind SharedLocation, stored in T_LOCATION_SHARED and cached in the
 * blLocationElements region. Lombok generates the accessors except getSharedType, which is written
 * by hand to turn the stored string key into a SharedType. The entity owns two child lists, site
 * cross-references and locations. Both lists cascade every operation and remove orphans, so the
 * child rows are created and deleted with the lists held here. The locations list is left out of
 * JSON output and out of the admin screens, while the presentation annotations on the other fields
 * drive the admin forms and grids.
 */
package io.lanrara.core.location.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.service.type.SharedType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * JOINED inheritance means any subclass entity keeps its own columns in a separate table joined to
 * T_LOCATION_SHARED by the primary key.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_SHARED")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "SharedLocationImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class SharedLocationImpl implements SharedLocation {

  //region 멤버 변수

  //---------------------------------------------------------------- 시퀀스 ------------------------------------------------------------//

  @Getter
  @Id
  @GeneratedValue(generator = "SharedLocationId")
  @GenericGenerator(name = "SharedLocationId", strategy = "org.dalnovan.common.persistence.IdOverrideTableGenerator",
      parameters = {
          @Parameter(name = "segment_value", value = "SharedLocationImpl"),
          @Parameter(name = "entity_name", value = "io.lanrara.core.location.domain.SharedLocationImpl")})
  @Column(name = "SHARED_ID")
  @Description(name = "ID", comment = "시퀀스 ID")
  protected Long id;

  //---------------------------------------------------------------- 정보 ------------------------------------------------------------//

  @Column(name = "SHARED_NAME")
  @AdminPresentation(friendlyName = "FulfillmentLocationSharing_Name",
      gridOrder = 1000,
      order = 1000,
      prominent = true,
      requiredOverride = RequiredOverride.REQUIRED)
  protected String name;

  /**
   * Marked as long text, and the admin shows it in a large entry box rather than a single line.
   */
  @Column(name = "SHARED_DESC")
  @Text
  @AdminPresentation(friendlyName = "FulfillmentLocationSharing_Description",
      gridOrder = 3000,
      order = 3000,
      fieldType = SupportedFieldType.STRING,
      largeEntry = true)
  protected String description;

  /**
   * Stored as the plain string key of a SharedType; the admin offers the enumeration's values and
   * pre-fills DEDICATE for new records.
   */
  @Column(name = "SHARED_TYPE")
  @AdminPresentation(friendlyName = "SharedLocationImpl_SharedType",
      tooltip = "SharedLocationImpl_SharedType_Tooltip",
      order = 4000,
      prominent = true,
      gridOrder = 4000,
      requiredOverride = RequiredOverride.REQUIRED,
      fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
      broadleafEnumeration = "org.dalnovan.common.service.type.SharedType",
      defaultValue = "DEDICATE")
  protected String sharedType;

  /**
   * The xref's sharedLocation field owns the foreign key, so a new xref must point back here as
   * well as be added to this list, or its link is not written. Removing an xref from the list
   * deletes its row, and saving this entity saves the xrefs. The list loads sorted by
   * displayOrder, and collections for up to 50 owners are fetched per query. The admin edits it as
   * a list of sites sorted by priority, with the FRONT_SITE_ONLY criteria applied.
   */
  @OneToMany(targetEntity = SharedLocationSiteXrefImpl.class,
      mappedBy = "sharedLocation",
      orphanRemoval = true,
      cascade = { CascadeType.ALL })
  @OrderBy("displayOrder")
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
  @BatchSize(size = 50)
  @AdminPresentationAdornedTargetCollection(
      targetObjectProperty = "site",
      parentObjectProperty = "sharedLocation",
      friendlyName = "SharedLocation_SharedLocationSiteXref",
      sortProperty = "priority",
      gridVisibleFields = { "name", "representUrl" },
      order = 4000,
      customCriteria = {"FRONT_SITE_ONLY"})
  protected List<SharedLocationSiteXref> sharedLocationSiteXrefs = new ArrayList<>();

  //---------------------------------------------------------------- 파생 정보 ------------------------------------------------------------//

  @JsonIgnore
  @OneToMany(mappedBy = "sharedLocation",
      targetEntity = LocationImpl.class,
      cascade = { CascadeType.ALL },
      orphanRemoval = true)
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blLocationElements")
  @BatchSize(size = 20)
  @AdminPresentationCollection(friendlyName = "SharedLocationImpl_Locations", order = 50, excluded = true)
  protected List<Location> locations = new ArrayList<>();

  //endregion 멤버 변수

  //region 생성자

  public SharedLocationImpl() {

  }

  //endregion 생성자

  //region 메서드

  //---------------------------------------------------------------- 접근자 메서드 ----------------------------------------------------------------//

  @Override
  public SharedType getSharedType() {
    // Returns null when no type is stored; otherwise the stored key is looked up through
    // SharedType.getInstance, so a stored DEDICATE resolves to the SharedType registered under
    // that key.
    return this.sharedType == null ? null : (SharedType) SharedType.getInstance(SharedType.class, sharedType);
  }

  //endregion 메서드



}
