package org.dalnovan.profile.core.domain;

import java.util.Map;

/**
 * An entity that carries a map of extra named string values beside its own columns.
 */
public interface AdditionalFields {

    /**
     * One value per name, as the map holds at most one value per key.
     */
    Map<String, String> getAdditionalFields();

    void setAdditionalFields(Map<String, String> additionalFields);
}
