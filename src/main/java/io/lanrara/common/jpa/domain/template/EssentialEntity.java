package io.lanrara.common.jpa.domain.template;

import java.io.Serializable;

/**
 * The base of the main entities: an entity with a Long id.
 */
public interface EssentialEntity extends Serializable {

    Long getId();
}
