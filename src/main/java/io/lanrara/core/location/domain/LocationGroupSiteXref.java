package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

import org.dalnovan.common.site.domain.Site;

/**
 * 물류 거점 그룹을 Site 별로 선언하는 역할,
 * 동일한 그룹을 Site 마다 적용하거나, 않을 수 있다.
 */
public interface LocationGroupSiteXref extends Serializable, Priority {
    /**
     * @return 식별자 값
     */
    Long getId();

    /**
     * @param id 식별자 값
     */
    void setId(Long id);

    /**
     * @return 위치 그룹
     */
    LocationGroup getLocationGroup();

    /**
     * @param locationGroup 위치 그룹
     */
    void setLocationGroup(LocationGroup locationGroup);

    /**
     * @return {@link org.dalnovan.common.site.domain.Site}
     */
    Site getSite();

    /**
     * The site this group is available on; a group can have any number of these links, one per
     * site.
     */
    void setSite(Site site);
}
