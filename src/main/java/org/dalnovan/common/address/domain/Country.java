package org.dalnovan.common.address.domain;

import java.io.Serializable;

/**
 * A country that addresses may be in.
 */
public interface Country extends Serializable {

    /**
     * The abbreviation keys the country entity in its table.
     */
    String getAbbreviation();

    void setAbbreviation(String abbreviation);

    String getName();

    void setName(String name);
}
