/*
 * Declares lookups, factories and saves for index field definitions, their types and plain field
 * definitions, found by entity type and property name or by id.
 */
package io.lanrara.core.search.service;

import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldType;

public interface IndexFieldService {
    public IndexField findIndexField(FieldEntityType type, String propertyName);

    public IndexField findIndexFieldById(Long fieldId);

    public IndexFieldType findIndexFieldType(Long id);

    public IndexField create();

    public Field findField(FieldEntityType type, String propertyName);

    public Field createField();

    public Field save(Field field);

    public IndexFieldType createIndexFieldType();

    public IndexField save(IndexField indexField);
}
