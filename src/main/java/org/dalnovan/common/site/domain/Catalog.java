package org.dalnovan.common.site.domain;

import java.io.Serializable;

/**
 * A catalog of the shop, to which entities may belong.
 */
public interface Catalog extends Serializable {

    /**
     * Null until the catalog has been saved.
     */
    Long getId();

    String getName();

    void setName(String name);
}
