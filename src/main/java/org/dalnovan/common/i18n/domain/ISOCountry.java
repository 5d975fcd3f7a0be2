package org.dalnovan.common.i18n.domain;

import java.io.Serializable;

/**
 * A country of ISO 3166, by its two-letter code.
 */
public interface ISOCountry extends Serializable {

    /**
     * The two-letter code, for example "US"; it is the entity's key.
     */
    String getAlpha2();

    void setAlpha2(String alpha2);

    String getName();

    void setName(String name);
}
