package org.dalnovan.common.currency.domain;

import java.io.Serializable;

/**
 * A currency that the shop accepts, by its ISO 4217 code.
 */
public interface BroadleafCurrency extends Serializable {

    /**
     * The ISO 4217 code, for example "USD". It is the entity's key.
     */
    String getCurrencyCode();

    void setCurrencyCode(String currencyCode);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    boolean getDefaultFlag();

    void setDefaultFlag(boolean defaultFlag);
}
