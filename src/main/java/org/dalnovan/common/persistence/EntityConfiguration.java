package org.dalnovan.common.persistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManagerFactory;
import javax.persistence.metamodel.EntityType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates entity instances by the name of the interface (or class) that the callers know: the
 * entity class is the mapped entity that implements it (the one named after it with "Impl" when
 * several do, else the most derived one).
 */
@Component("blEntityConfiguration")
public class EntityConfiguration {

    @Autowired
    protected EntityManagerFactory entityManagerFactory;

    /**
     * Cache by name. When the lookup throws, computeIfAbsent stores nothing, so the same name is
     * looked up again on the next call.
     */
    protected final Map<String, Class<?>> entityClasses = new ConcurrentHashMap<>();

    /**
     * The entity class for the given interface or class name; an IllegalArgumentException when no
     * mapped entity implements it.
     */
    public Class<?> lookupEntityClass(String beanId) {
        return entityClasses.computeIfAbsent(beanId, this::findEntityClass);
    }

    public Object createEntityInstance(String beanId) {
        try {
            // Needs a no-argument constructor. If there is none, or it throws, the result is an
            // IllegalStateException.
            return lookupEntityClass(beanId).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to create an instance of the entity for " + beanId, e);
        }
    }

    public <T> T createEntityInstance(String beanId, Class<T> resultClass) {
        // Throws ClassCastException when the entity class is not a resultClass.
        return resultClass.cast(createEntityInstance(beanId));
    }

    protected Class<?> findEntityClass(String beanId) {
        Class<?> type;
        try {
            // Loads the class through the thread's context class loader without initializing it.
            type = Class.forName(beanId, false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown type " + beanId, e);
        }
        Class<?> found = null;
        for (EntityType<?> entity : entityManagerFactory.getMetamodel().getEntities()) {
            Class<?> candidate = entity.getJavaType();
            // Skips abstract entities, which cannot be instantiated, and any that are not of the
            // named type.
            if (candidate == null || !type.isAssignableFrom(candidate) || java.lang.reflect.Modifier.isAbstract(candidate.getModifiers())) {
                continue;
            }
            // A class named after the type plus Impl, or the type itself, is returned at once.
            // Only simple names are compared, so Order matches an OrderImpl in any package.
            if (candidate.getSimpleName().equals(type.getSimpleName() + "Impl") || candidate == type) {
                return candidate;
            }
            // Otherwise the more derived candidate is kept. Between unrelated candidates the first
            // one seen stays, so the result then follows the metamodel's order.
            if (found == null || found.isAssignableFrom(candidate)) {
                found = candidate;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("No entity implements " + beanId);
        }
        return found;
    }
}
