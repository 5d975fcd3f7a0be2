/*
 * Contract for a single link from a parent location to a child location; the inherited Priority
 * gives the sort value that a parent uses to order its child links.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

/**
 * <pre>
 *     Location X-Ref 엔티티 인터페이스
 * </pre>
 */
public interface LocationXref extends Serializable, Priority {

    Long getId();

    Location getParentLocation();

    Location getChildLocation();

    void setId(Long id);

    void setParentLocation(Location parentLocation);

    void setChildLocation(Location childLocation);
}
