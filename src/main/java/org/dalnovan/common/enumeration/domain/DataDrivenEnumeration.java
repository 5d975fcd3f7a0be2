package org.dalnovan.common.enumeration.domain;

import java.io.Serializable;

/**
 * An enumeration whose values are rows of the database, by its key.
 */
public interface DataDrivenEnumeration extends Serializable {

    /**
     * Null until the database assigns it on insert.
     */
    Long getId();

    String getKey();

    void setKey(String key);
}
