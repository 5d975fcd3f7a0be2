/*
 * Declares a single lookup of the index field for an entity type and property name.
 */
package org.dalnovan.core.search.service;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;

public interface IndexFieldService {
    IndexField findIndexField(FieldEntityType fieldEntityType, String propertyName);
}
