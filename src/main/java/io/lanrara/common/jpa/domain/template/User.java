package io.lanrara.common.jpa.domain.template;

import java.io.Serializable;

/**
 * A user of the program (e.g. a customer), known by its id.
 */
public interface User extends Serializable {

    /**
     * Only an id is required of a user.
     */
    Long getId();
}
