/*
 * Contract for a shared location: a named, described record with a sharing type, cross-references
 * that tie it to sites, and the locations that belong to it, on top of the entity, soft-delete and
 * alias contracts.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.util.List;

import org.dalnovan.common.service.type.SharedType;

public interface SharedLocation extends EssentialEntity, SoftDelete, Alias {

  public Long getId();

  public void setId(Long id);

  public String getName();

  public void setName(String name);

  public String getDescription();

  public void setDescription(String description);

  public SharedType getSharedType();

  /**
   * Takes the type as its string key, while the getter returns the resolved SharedType.
   */
  public void setSharedType(String sharedType);

  public List<SharedLocationSiteXref> getSharedLocationSiteXrefs();

  public void setSharedLocationSiteXrefs(List<SharedLocationSiteXref> sharedLocationSiteXrefs);

  public List<Location> getLocations();

  public void setLocations(List<Location> locations);

}
