package org.dalnovan.core.search.domain;

import java.io.Serializable;

/**
 * A property of a catalog entity that search can use: the entity type and the property path read
 * from it (e.g. "defaultSku.price", "productOptionValuesMap(COLOR)", "custom||color"), a friendly
 * name, and the abbreviation under which the property appears in search requests (facet filters
 * and sorts).
 */
public interface Field extends Serializable {

    Long getId();

    void setId(Long id);

    FieldEntityType getEntityType();

    void setEntityType(FieldEntityType entityType);

    /**
     * Must be set, since the column is not nullable. The value is a property path, not just a
     * single property name.
     */
    String getPropertyName();

    void setPropertyName(String propertyName);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    /**
     * Whether the property holds text translated per locale.
     */
    Boolean getTranslatable();

    void setTranslatable(Boolean translatable);

    /**
     * Must be set. When several fields share an abbreviation, lookups take the lowest id.
     */
    String getAbbreviation();

    void setAbbreviation(String abbreviation);
}
