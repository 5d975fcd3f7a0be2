/*
 * Declares lookups for search fields by abbreviation, by entity type or by entity type plus
 * property name, alongside listing, saving and creating field instances.
 */
package org.dalnovan.core.search.dao;

import java.util.List;

import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;

public interface FieldDao {

    Field readFieldByAbbreviation(String abbreviation);

    List<Field> readAllProductFields();

    List<Field> readAllSkuFields();

    List<Field> readFieldsByEntityType(FieldEntityType type);

    Field save(Field field);

    Field findField(FieldEntityType type, String propertyName);

    Field create();

}
