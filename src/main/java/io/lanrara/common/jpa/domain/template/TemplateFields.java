package io.lanrara.common.jpa.domain.template;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.google.common.collect.MapMaker;

/**
 * Holds the values of the template properties (site, audit, soft delete, priority, ...) that the
 * entity templates add to the entities implementing them: the entity classes do not declare these
 * fields themselves, so each entity instance keeps them here, and the persistence mapping reads
 * and writes them through {@link io.lanrara.common.jpa.hibernate.TemplatePropertyAccessStrategy}.
 * A class that does declare a field of the property's name keeps the value in its own field.
 */
public final class TemplateFields {

    /** Values per entity instance (weak, by identity). */
    private static final ConcurrentMap<Object, Map<String, Object>> VALUES = new MapMaker().weakKeys().concurrencyLevel(16).makeMap();

    /** Own fields per class and property name (absent: the class has none). */
    private static final Map<Class<?>, Map<String, Field>> OWN_FIELDS = new ConcurrentHashMap<>();

    /**
     * Stands for "no own field" in the cache, because ConcurrentHashMap cannot hold null values;
     * being a field of this class, it never equals a field of an entity.
     */
    private static final Field NONE;

    static {
        try {
            NONE = TemplateFields.class.getDeclaredField("NONE");
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private TemplateFields() {
    }

    /**
     * The field of the given name that the class (or a superclass) declares, or null.
     */
    public static Field ownField(Class<?> clazz, String property) {
        // Hits and misses are both cached per class and property, so the superclass walk runs once
        // for each pair.
        Map<String, Field> fields = OWN_FIELDS.computeIfAbsent(clazz, c -> new ConcurrentHashMap<>());
        Field field = fields.computeIfAbsent(property, p -> {
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(p);
                    // Lets private entity fields be read and written.
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e) {
                    // look further up
                }
            }
            return NONE;
        });
        return field == NONE ? null : field;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object entity, String property) {
        Field field = ownField(entity.getClass(), property);
        if (field != null) {
            try {
                // A declared field wins, and the value then lives on the instance, not in VALUES.
                return (T) field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // An entity that was never set through this class has no map, so its template properties
        // read as null.
        Map<String, Object> values = VALUES.get(entity);
        return values == null ? null : (T) values.get(property);
    }

    public static void set(Object entity, String property, Object value) {
        Field field = ownField(entity.getClass(), property);
        if (field != null) {
            try {
                field.set(entity, value);
                return;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // The per-entity map is a plain HashMap, so each write holds its lock.
        Map<String, Object> values = VALUES.computeIfAbsent(entity, e -> new HashMap<>());
        synchronized (values) {
            values.put(property, value);
        }
    }
}
