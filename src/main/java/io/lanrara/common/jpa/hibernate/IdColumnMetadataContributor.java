/*
 * Runs while entities are still being bound, ahead of PlatformMappingIntegrator.integrate, so that
 * id generators and template properties already exist when other annotations are resolved against
 * them. A first pass sets up each root entity's id generator and, where @IdGenerator names a
 * column, registers that name as a binding for the id column. A second pass over the same entities
 * adds the template properties. integrate later repeats both steps, which then find the properties
 * already present and reuse the existing columns.
 */
package io.lanrara.common.jpa.hibernate;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.template.TemplateFields;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.spi.InFlightMetadataCollector;
import org.hibernate.boot.spi.MetadataContributor;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.jboss.jandex.IndexView;

/**
 * Applies the {@link PlatformMappingIntegrator}'s ids and entity templates while the entities are
 * still being bound, so that what the annotations name by them (a referenced id column, a
 * mappedBy or map key naming a template property) is found.
 */
public class IdColumnMetadataContributor implements MetadataContributor {

    @Override
    public void contribute(InFlightMetadataCollector metadataCollector, IndexView jandexIndex) {
        PlatformMappingIntegrator integrator = new PlatformMappingIntegrator();
        for (PersistentClass persistentClass : metadataCollector.getEntityBindings()) {
            Class<?> mappedClass = persistentClass.getMappedClass();
            if (mappedClass == null) {
                continue;
            }
            integrator.applyIdGenerator(persistentClass, mappedClass);
            // Only root entities with an identifier property are considered; ownField searches the
            // mapped class and its superclasses.
            Field idField = persistentClass.getSuperclass() != null || persistentClass.getIdentifierProperty() == null ? null
                    : TemplateFields.ownField(mappedClass, persistentClass.getIdentifierProperty().getName());
            IdGenerator generator = idField == null ? null : idField.getAnnotation(IdGenerator.class);
            if (generator != null && StringUtils.isNotEmpty(generator.columnName())) {
                // Takes the first id column, which applyIdGenerator has just renamed to the
                // annotation's column name.
                Object column = persistentClass.getIdentifier().getColumnIterator().next();
                metadataCollector.addColumnNameBinding(persistentClass.getTable(), Identifier.toIdentifier(generator.columnName()), (Column) column);
            }
        }
        for (PersistentClass persistentClass : metadataCollector.getEntityBindings()) {
            if (persistentClass.getMappedClass() != null) {
                integrator.applyTemplates(metadataCollector, persistentClass, persistentClass.getMappedClass());
            }
        }
    }
}
