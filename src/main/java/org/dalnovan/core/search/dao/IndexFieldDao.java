package org.dalnovan.core.search.dao;

import java.util.List;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;

/**
 * Data access for index fields and their index types.
 */
public interface IndexFieldDao {

    /**
     * The index field of the entity type's property, or null.
     */
    IndexField findIndexField(FieldEntityType type, String propertyName);

    /**
     * Null gives null in the JPA implementation rather than an error.
     */
    IndexField findIndexFieldById(Long id);

    IndexFieldType findIndexFieldType(Long id);

    /**
     * The index fields of the entity type, each written into the search index.
     */
    List<IndexField> readIndexFieldsByEntityType(FieldEntityType type);

    /**
     * The index fields of the entity type that a search query is matched against.
     */
    List<IndexField> readSearchableIndexFieldsByEntityType(FieldEntityType type);

    /**
     * The index field whose field has the abbreviation, or null.
     */
    IndexField findIndexFieldByAbbreviation(String abbreviation);

    /**
     * A new unsaved instance. It is stored only through save.
     */
    IndexField create();

    IndexFieldType createIndexFieldType();

    /**
     * Returns the managed instance, which may be a different object from the argument.
     */
    IndexField save(IndexField indexField);
}
