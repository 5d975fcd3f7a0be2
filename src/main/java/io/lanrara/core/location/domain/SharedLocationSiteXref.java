/*
 * Contract for the link between one shared location and one site, carrying an id plus the priority
 * from the Priority contract it extends.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

import org.dalnovan.common.site.domain.Site;

public interface SharedLocationSiteXref extends Serializable, Priority {

  public Long getId();

  public SharedLocation getSharedLocation();

  public Site getSite();

  public void setId(Long id);

  public void setSharedLocation(SharedLocation sharedLocation);

  public void setSite(Site site);
}
