package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.service.type.SharedType;

import java.util.List;

/**
 * A named group of locations that can be shared across sites through site links; the shared type
 * decides how the group is shared.
 */
public interface LocationGroup extends EssentialEntity, SoftDelete, Alias {
    /**
     * @return 식별자
     */
    @Override
    Long getId();

    /**
     * @param id 식별자 값
     */
    void setId(Long id);

    /**
     * @return 위치 그룹 이름
     */
    @Override
    String getName();

    /**
     * @param name 위치 그룹 이름
     */
    @Override
    void setName(String name);

    /**
     * 위치 그룹의 설명
     *
     * @return 설명
     */
    String getDescription();

    /**
     * 위치 그룹의 설명
     *
     * @param description 설명
     */
    void setDescription(String description);

    /**
     * @return 그룹 타입
     */
    SharedType getSharedType();

    /**
     * @param sharedType 그룹 타입 값
     */
    void setSharedType(String sharedType);

    /**
     * @return 위치 그룹과 연관된 사이트 정보
     */
    List<LocationGroupSiteXref> getLocationGroupSiteXrefs();

    /**
     * @param locationGroupSiteXrefs 사이트 정보
     */
    void setLocationGroupSiteXrefs(List<LocationGroupSiteXref> locationGroupSiteXrefs);

    /**
     * Locations that belong to this group; each location points back through its own group field.
     */
    List<Location> getLocations();

    /**
     * Replacing the list swaps the collection the persistence layer tracks for orphan removal.
     */
    void setLocations(List<Location> locations);
}
