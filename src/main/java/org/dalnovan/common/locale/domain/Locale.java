package org.dalnovan.common.locale.domain;

import java.io.Serializable;

/**
 * A locale that the shop supports, by its code (e.g. ko_KR).
 */
public interface Locale extends Serializable {

    String getLocaleCode();

    void setLocaleCode(String localeCode);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    /**
     * Boxed, so it can be null; LocaleImpl starts it at false but its setter accepts null.
     */
    Boolean getDefaultFlag();

    void setDefaultFlag(Boolean defaultFlag);
}
