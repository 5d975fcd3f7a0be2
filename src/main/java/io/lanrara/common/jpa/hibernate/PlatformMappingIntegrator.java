/*
 * Completes the Hibernate mapping of every entity from the platform's annotations before the
 * session factory is built. For each entity, integrate sets up a table-backed id generator, maps
 * the properties added by template interfaces, then applies the column annotations. Each entity's
 * work sits in its own try, so a failure is logged and the remaining entities are still handled.
 * applyIdGenerator and applyTemplates also run earlier from IdColumnMetadataContributor; running
 * them twice is harmless, because properties already mapped are skipped and existing columns are
 * reused. Finally one AuditListener is registered for both pre-insert and pre-update events.
 */
package io.lanrara.common.jpa.hibernate;

import io.lanrara.common.jpa.domain.annotation.DefaultValue;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.annotation.Unique;
import io.lanrara.common.jpa.domain.template.TemplateColumn;
import io.lanrara.common.jpa.domain.template.TemplateFields;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.FetchMode;
import org.hibernate.boot.Metadata;
import org.hibernate.boot.spi.MetadataImplementor;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.integrator.spi.Integrator;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.ManyToOne;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.mapping.Table;
import org.hibernate.mapping.Value;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;

/**
 * Completes the mapping of the entities before the session factory is built, from the platform's
 * own annotations and entity templates:
 * <ul>
 * <li>an id marked {@link IdGenerator} is assigned on persist from the table-backed sequence of
 * that name (table {@value #ID_TABLE}) and its column takes the name the annotation gives;</li>
 * <li>each property that an entity template adds (a default getter marked {@link TemplateColumn}
 * in an interface the entity implements, unless the entity maps that property itself) is mapped to
 * its column in the entity's table;</li>
 * <li>{@link Text} widens a column for long text, {@link Unique} and {@link IndexField} add a
 * unique key and an index, {@link DefaultValue} sets the column default;</li>
 * <li>the audit templates are filled in on insert and update ({@link AuditListener}).</li>
 * </ul>
 */
public class PlatformMappingIntegrator implements Integrator {

    private static final Log LOG = LogFactory.getLog(PlatformMappingIntegrator.class);

    /**
     * Table, key column and value column of the shared table generator; each entity's sequence is
     * one row of this table, keyed by its segment value.
     */
    public static final String ID_TABLE = "SEQUENCE_GENERATOR";
    public static final String ID_SEGMENT_COLUMN = "ID_NAME";
    public static final String ID_VALUE_COLUMN = "ID_VAL";
    /**
     * Passed to the generator as increment_size, so ids are reserved in blocks of 50 per read of
     * the sequence table.
     */
    public static final int ID_INCREMENT = 50;

    /** Length that makes a string column a long text column. */
    public static final int TEXT_LENGTH = 1000000;

    /**
     * The order per entity matters: column annotations run after the templates, so a unique key or
     * index may list a template column such as SITE_ID by name.
     */
    @Override
    public void integrate(Metadata metadata, SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        // The build objects Hibernate hands in implement MetadataImplementor, which the value and
        // component constructors in buildValue require.
        MetadataImplementor implementor = (MetadataImplementor) metadata;
        for (PersistentClass persistentClass : metadata.getEntityBindings()) {
            Class<?> mappedClass = persistentClass.getMappedClass();
            if (mappedClass == null) {
                continue;
            }
            // A failure can leave this entity partly completed, since the steps before the failing
            // one have already changed its mapping.
            try {
                applyIdGenerator(persistentClass, mappedClass);
                applyTemplates(implementor, persistentClass, mappedClass);
                applyColumnAnnotations(persistentClass, mappedClass);
            } catch (RuntimeException e) {
                LOG.error("Cannot complete the mapping of " + persistentClass.getEntityName(), e);
            }
        }
        // Both event types share the same stateless listener instance.
        EventListenerRegistry listeners = serviceRegistry.getService(EventListenerRegistry.class);
        AuditListener audit = new AuditListener();
        listeners.appendListeners(EventType.PRE_INSERT, audit);
        listeners.appendListeners(EventType.PRE_UPDATE, audit);
    }

    @Override
    public void disintegrate(SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        // nothing to undo
    }

    // ---------------------------------------------------------------- ids

    protected void applyIdGenerator(PersistentClass persistentClass, Class<?> mappedClass) {
        // Subclass entities inherit the root's id, and composite or missing ids are left as
        // mapped.
        if (persistentClass.getSuperclass() != null || persistentClass.getIdentifierProperty() == null
                || !(persistentClass.getIdentifier() instanceof SimpleValue)) {
            return;
        }
        // The annotation is read from the field only, so @IdGenerator placed on a getter is not
        // seen.
        Field idField = TemplateFields.ownField(mappedClass, persistentClass.getIdentifierProperty().getName());
        IdGenerator generator = idField == null ? null : idField.getAnnotation(IdGenerator.class);
        if (generator == null) {
            return;
        }
        SimpleValue id = (SimpleValue) persistentClass.getIdentifier();
        Properties properties = new Properties();
        properties.setProperty("table_name", ID_TABLE);
        properties.setProperty("segment_column_name", ID_SEGMENT_COLUMN);
        properties.setProperty("value_column_name", ID_VALUE_COLUMN);
        // The segment defaults to the class's simple name, so a class OrderImpl with no value uses
        // the row OrderImpl; entities that give the same value share one sequence.
        properties.setProperty("segment_value", StringUtils.defaultIfEmpty(generator.value(), mappedClass.getSimpleName()));
        properties.setProperty("increment_size", String.valueOf(ID_INCREMENT));
        properties.setProperty("initial_value", "1");
        id.setIdentifierGeneratorStrategy("org.hibernate.id.enhanced.TableGenerator");
        id.setIdentifierGeneratorProperties(properties);
        // a null id marks a new entity
        id.setNullValue(null);
        // Only the first id column is renamed, and only when it is a real column rather than a
        // formula.
        if (StringUtils.isNotEmpty(generator.columnName())) {
            Iterator<?> columns = id.getColumnIterator();
            if (columns.hasNext()) {
                Object column = columns.next();
                if (column instanceof org.hibernate.mapping.Column) {
                    ((org.hibernate.mapping.Column) column).setName(generator.columnName());
                }
            }
        }
    }

    // ---------------------------------------------------------------- templates

    /**
     * The default getter marked {@link TemplateColumn} that reads the given property in an
     * interface that the class implements, or null.
     */
    public static Method findTemplateGetter(Class<?> clazz, String propertyName) {
        // Returns the first match in templateInterfaces order and, unlike applyTemplates, does not
        // require the getter to be a default method.
        for (Class<?> template : templateInterfaces(clazz)) {
            for (Method method : template.getDeclaredMethods()) {
                TemplateColumn column = method.getAnnotation(TemplateColumn.class);
                if (column != null && propertyName.equals(propertyName(method, column))) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * An explicit property wins; otherwise get or is is dropped and the rest is decapitalized, so
     * getSiteMarker gives siteMarker and isArchived gives archived, while Introspector keeps
     * getURL as URL.
     */
    static String propertyName(Method getter, TemplateColumn column) {
        if (StringUtils.isNotEmpty(column.property())) {
            return column.property();
        }
        String name = getter.getName();
        if (name.startsWith("get")) {
            name = name.substring(3);
        } else if (name.startsWith("is")) {
            name = name.substring(2);
        }
        return Introspector.decapitalize(name);
    }

    /**
     * Collects all interfaces, not only templates, starting with the class's own and then its
     * superclasses'; the LinkedHashSet keeps discovery order and drops duplicates.
     */
    static Set<Class<?>> templateInterfaces(Class<?> clazz) {
        Set<Class<?>> result = new LinkedHashSet<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            collectInterfaces(c, result);
        }
        return result;
    }

    /**
     * Recursion only follows an interface the first time it is added, so an interface reached
     * along two paths is visited once.
     */
    private static void collectInterfaces(Class<?> type, Set<Class<?>> result) {
        for (Class<?> i : type.getInterfaces()) {
            if (result.add(i)) {
                collectInterfaces(i, result);
            }
        }
    }

    /**
     * Adds one property per default getter marked TemplateColumn, stored in persistentClass's
     * table and accessed through TemplatePropertyAccessStrategy.
     */
    protected void applyTemplates(MetadataImplementor metadata, PersistentClass persistentClass, Class<?> mappedClass) {
        PersistentClass parent = persistentClass.getSuperclass();
        Class<?> parentClass = parent == null ? null : parent.getMappedClass();
        for (Class<?> template : templateInterfaces(mappedClass)) {
            // A template that the parent entity's class also implements is skipped, so a column is
            // never added to both levels of an inheritance hierarchy.
            if (parentClass != null && template.isAssignableFrom(parentClass)) {
                // mapped in the parent entity
                continue;
            }
            for (Method getter : template.getDeclaredMethods()) {
                TemplateColumn column = getter.getAnnotation(TemplateColumn.class);
                // Abstract annotated methods are skipped; only default getters count.
                if (column == null || !getter.isDefault()) {
                    continue;
                }
                String name = propertyName(getter, column);
                // An entity that maps the property itself, or declares a field of that name, keeps
                // its own mapping, and TemplateFields then reads that field.
                if (hasProperty(persistentClass, name) || TemplateFields.ownField(mappedClass, name) != null) {
                    continue;
                }
                // buildValue returns null only for an entity-typed property with no matching
                // entity; such a property stays unmapped, and its value lives only in
                // TemplateFields.
                Value value = buildValue(metadata, persistentClass, getter.getReturnType(), column);
                if (value == null) {
                    LOG.warn("Template property " + name + " of " + persistentClass.getEntityName() + " is not mapped: no entity for "
                            + getter.getReturnType().getName());
                    continue;
                }
                Property property = new Property();
                property.setName(name);
                property.setValue(value);
                property.setPropertyAccessorName(TemplatePropertyAccessStrategy.class.getName());
                // No cascade and optional, so saving the owner neither saves the referenced entity
                // nor requires a value.
                property.setCascade("none");
                property.setInsertable(true);
                property.setUpdateable(true);
                property.setOptional(true);
                property.setPersistentClass(persistentClass);
                persistentClass.addProperty(property);
            }
        }
    }

    /**
     * True when the name is the id or any property of this entity or of one of its ancestors.
     */
    private boolean hasProperty(PersistentClass persistentClass, String name) {
        if (persistentClass.getIdentifierProperty() != null && name.equals(persistentClass.getIdentifierProperty().getName())) {
            return true;
        }
        for (PersistentClass pc = persistentClass; pc != null; pc = pc.getSuperclass()) {
            Iterator<?> properties = pc.getPropertyIterator();
            while (properties.hasNext()) {
                if (name.equals(((Property) properties.next()).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected Value buildValue(MetadataImplementor metadata, PersistentClass persistentClass, Class<?> type, TemplateColumn templateColumn) {
        Table table = persistentClass.getTable();
        if (type.isAnnotationPresent(Embeddable.class)) {
            Component component = new Component(metadata, persistentClass);
            component.setComponentClassName(type.getName());
            component.setEmbedded(true);
            component.setRoleName(persistentClass.getEntityName() + "." + type.getSimpleName());
            // Fields without @Column are not mapped; a column name defaults to the field name, and
            // the length comes from @Column, 255 unless set.
            for (Field field : type.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                SimpleValue simpleValue = new SimpleValue(metadata, table);
                simpleValue.setTypeName(field.getType().getName());
                simpleValue.addColumn(addColumn(table, StringUtils.defaultIfEmpty(column.name(), field.getName()), column.length()));
                Property property = new Property();
                property.setName(field.getName());
                property.setValue(simpleValue);
                // Component properties are read and written through their fields rather than
                // accessors.
                property.setPropertyAccessorName("field");
                property.setOptional(true);
                component.addProperty(property);
            }
            return component;
        }
        if (type.isInterface() || type.isAnnotationPresent(javax.persistence.Entity.class)) {
            // Null when no entity implements or extends the type, which applyTemplates logs as a
            // warning.
            PersistentClass target = findEntity(metadata, type);
            if (target == null) {
                return null;
            }
            ManyToOne manyToOne = new ManyToOne(metadata, table);
            manyToOne.setReferencedEntityName(target.getEntityName());
            manyToOne.setTypeName(target.getEntityName());
            manyToOne.setFetchMode(FetchMode.SELECT);
            // The target is loaded by a separate select on first access; with ignoreNotFound
            // false, a join value with no target row raises an error instead of giving null.
            manyToOne.setLazy(true);
            manyToOne.setIgnoreNotFound(false);
            manyToOne.addColumn(addColumn(table, templateColumn.value(), 255));
            return manyToOne;
        }
        SimpleValue simpleValue = new SimpleValue(metadata, table);
        simpleValue.setTypeName(type.getName());
        simpleValue.addColumn(addColumn(table, templateColumn.value(), templateColumn.length()));
        return simpleValue;
    }

    /**
     * Names are matched case-insensitively, so site_id reuses an existing SITE_ID column unchanged
     * (its length and nullability stay as they were), and two mappings of one name share one
     * Column.
     */
    private org.hibernate.mapping.Column addColumn(Table table, String name, int length) {
        org.hibernate.mapping.Column existing = findColumn(table, name);
        if (existing != null) {
            return existing;
        }
        org.hibernate.mapping.Column column = new org.hibernate.mapping.Column(name);
        column.setLength(length);
        column.setNullable(true);
        table.addColumn(column);
        return column;
    }

    /**
     * Among the entities assignable to the type, returns the first whose parent is not itself a
     * candidate, that is, the root of the matching hierarchy; for example, a subclass of SiteImpl
     * yields SiteImpl. With two unrelated roots, the first in binding order is returned.
     */
    private PersistentClass findEntity(MetadataImplementor metadata, Class<?> type) {
        List<PersistentClass> candidates = new ArrayList<>();
        for (PersistentClass pc : metadata.getEntityBindings()) {
            if (pc.getMappedClass() != null && type.isAssignableFrom(pc.getMappedClass())) {
                candidates.add(pc);
            }
        }
        for (PersistentClass candidate : candidates) {
            if (candidate.getSuperclass() == null || !candidates.contains(candidate.getSuperclass())) {
                return candidate;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- column annotations

    protected void applyColumnAnnotations(PersistentClass persistentClass, Class<?> mappedClass) {
        Table table = persistentClass.getTable();
        for (Field field : mappedClass.getDeclaredFields()) {
            Text text = field.getAnnotation(Text.class);
            Unique unique = field.getAnnotation(Unique.class);
            IndexField index = field.getAnnotation(IndexField.class);
            DefaultValue defaultValue = field.getAnnotation(DefaultValue.class);
            if (text == null && unique == null && index == null && defaultValue == null) {
                continue;
            }
            // Empty when the field is not a mapped property of this entity, in which case Text and
            // DefaultValue change nothing.
            List<org.hibernate.mapping.Column> own = propertyColumns(persistentClass, field.getName());
            if (text != null) {
                own.forEach(column -> column.setLength(TEXT_LENGTH));
            }
            if (defaultValue != null) {
                // Every default is written as an SQL string literal with single quotes doubled, so
                // O'Neil becomes 'O''Neil'.
                own.forEach(column -> column.setDefaultValue("'" + defaultValue.value().replace("'", "''") + "'"));
            }
            if (unique != null) {
                // An explicit column list takes precedence over the field's own columns.
                List<org.hibernate.mapping.Column> columns = StringUtils.isNotBlank(unique.columnList())
                        ? namedColumns(table, StringUtils.split(unique.columnList(), ',')) : own;
                if (!columns.isEmpty()) {
                    String name = StringUtils.defaultIfEmpty(unique.name(), keyName("UK", table, columns));
                    // Keys are looked up by name, so fields that give the same unique name add
                    // their columns to one shared key.
                    columns.forEach(column -> table.getOrCreateUniqueKey(name).addColumn(column));
                }
            }
            if (index != null) {
                List<org.hibernate.mapping.Column> columns = own;
                // Precedence runs columnNames, then columnList, then the field's own columns.
                if (index.columnNames().length > 0) {
                    columns = namedColumns(table, index.columnNames());
                } else if (StringUtils.isNotBlank(index.columnList())) {
                    columns = namedColumns(table, StringUtils.split(index.columnList(), ','));
                }
                if (!columns.isEmpty()) {
                    String name = StringUtils.defaultIfEmpty(index.name(), keyName("IDX", table, columns));
                    // The lambda needs an effectively final variable, and columns may have been
                    // reassigned.
                    List<org.hibernate.mapping.Column> finalColumns = columns;
                    finalColumns.forEach(column -> table.getOrCreateIndex(name).addColumn(column));
                }
            }
        }
    }

    private List<org.hibernate.mapping.Column> propertyColumns(PersistentClass persistentClass, String name) {
        List<org.hibernate.mapping.Column> columns = new ArrayList<>();
        Iterator<?> properties = persistentClass.getPropertyIterator();
        while (properties.hasNext()) {
            Property property = (Property) properties.next();
            if (name.equals(property.getName())) {
                Iterator<?> selectables = property.getColumnIterator();
                while (selectables.hasNext()) {
                    Object selectable = selectables.next();
                    if (selectable instanceof org.hibernate.mapping.Column) {
                        columns.add((org.hibernate.mapping.Column) selectable);
                    }
                }
            }
        }
        return columns;
    }

    /**
     * All or nothing: one unknown name yields an empty list, which makes the caller skip the key
     * or index. Names are trimmed, so "CODE, SITE_ID" works.
     */
    private List<org.hibernate.mapping.Column> namedColumns(Table table, String[] names) {
        List<org.hibernate.mapping.Column> columns = new ArrayList<>();
        for (String name : names) {
            org.hibernate.mapping.Column column = findColumn(table, name.trim());
            if (column == null) {
                return new ArrayList<>();
            }
            columns.add(column);
        }
        return columns;
    }

    private org.hibernate.mapping.Column findColumn(Table table, String name) {
        Iterator<?> columns = table.getColumnIterator();
        while (columns.hasNext()) {
            org.hibernate.mapping.Column column = (org.hibernate.mapping.Column) columns.next();
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * For UK on table ORDERS with columns CODE and SITE_ID this gives UK_ORDERS_CODE_SITE_ID, 22
     * characters, which is kept.
     */
    private String keyName(String prefix, Table table, List<org.hibernate.mapping.Column> columns) {
        StringBuilder name = new StringBuilder(prefix).append('_').append(table.getName());
        for (org.hibernate.mapping.Column column : columns) {
            name.append('_').append(column.getName());
        }
        String result = name.toString().toUpperCase(Locale.ROOT);
        // A name longer than 60 characters becomes the prefix plus the upper-case hex of its
        // String hash, at most 8 hex digits; the same input always gives the same name.
        return result.length() > 60 ? prefix + "_" + Integer.toHexString(result.hashCode()).toUpperCase(Locale.ROOT) : result;
    }
}
