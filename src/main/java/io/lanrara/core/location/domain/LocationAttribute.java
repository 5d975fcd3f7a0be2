package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.template.Attribute;

import java.io.Serializable;

/**
 * The owning location ties each attribute back to the map returned by the location's attribute
 * getter.
 */
public interface LocationAttribute extends Serializable, Attribute {

    /**
     * @return 식별자
     */
    Long getId();

    /**
     * @param id 식별자 값
     */
    void setId(Long id);

    /**
     * @return {@link Location}
     */
    Location getLocation();

    /**
     * @param location {@link Location}
     */
    void setLocation(Location location);
}
