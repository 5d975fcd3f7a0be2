package io.lanrara.common.jpa;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.metamodel.EntityType;

import org.hibernate.EntityMode;
import org.hibernate.Hibernate;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.type.CompositeType;
import org.hibernate.type.Type;
import org.springframework.stereotype.Repository;

/**
 * The entity manager that the DAOs use: the shared JPA entity manager of the transaction, with
 * the calls the DAOs make, plus creating a new instance of the entity behind an entity interface,
 * saving with an optional flush, and version codes that change when the data they cover changes.
 */
@Repository("platformEntityManager")
public class PlatformEntityManager {

    @PersistenceContext
    protected EntityManager em;

    /** Entity class per requested type. */
    private final Map<Class<?>, Class<?>> entityClasses = new ConcurrentHashMap<>();

    public EntityManager getEntityManager() {
        return em;
    }

    /**
     * A new, not yet persisted instance of the entity class that is, or implements, the given
     * type (the most general such entity when there are several).
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> type) {
        Class<?> entityClass = lookupEntityClass(type);
        try {
            Constructor<?> constructor = entityClass.getDeclaredConstructor();
            // Allows entities whose no-argument constructor is not public. A class without one
            // fails with an IllegalStateException.
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create an instance of " + entityClass.getName(), e);
        }
    }

    /**
     * The entity class that is, or implements, the given type.
     */
    public Class<?> lookupEntityClass(Class<?> type) {
        // Abstract classes are skipped. If A and B extends A both qualify, A is returned. Among
        // unrelated roots, the first in metamodel order wins.
        return entityClasses.computeIfAbsent(type, t -> {
            List<Class<?>> candidates = new ArrayList<>();
            for (EntityType<?> entityType : em.getMetamodel().getEntities()) {
                Class<?> javaType = entityType.getJavaType();
                if (javaType != null && t.isAssignableFrom(javaType) && !Modifier.isAbstract(javaType.getModifiers())) {
                    candidates.add(javaType);
                }
            }
            if (candidates.isEmpty()) {
                throw new IllegalArgumentException("No entity implements " + t.getName());
            }
            // the most general candidate: one whose superclasses are no candidates
            for (Class<?> candidate : candidates) {
                boolean root = true;
                for (Class<?> other : candidates) {
                    if (other != candidate && other.isAssignableFrom(candidate)) {
                        root = false;
                        break;
                    }
                }
                if (root) {
                    return candidate;
                }
            }
            return candidates.get(0);
        });
    }

    public <T> T find(Class<T> entityClass, Object id) {
        // A null id gives null instead of the exception that EntityManager.find raises for a null
        // key.
        if (id == null) {
            return null;
        }
        return em.find(entityClass, id);
    }

    public void persist(Object entity) {
        em.persist(entity);
    }

    public <T> T merge(T entity) {
        return em.merge(entity);
    }

    /**
     * Saves the entity (persists a new one, merges a detached one) and returns the managed
     * instance; flushes at once when asked.
     */
    public <T> T save(T entity, boolean flush) {
        T saved;
        // An already managed entity needs neither persist nor merge. Only the optional flush
        // applies.
        if (em.contains(entity)) {
            saved = entity;
        } else if (em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity) == null) {
            em.persist(entity);
            saved = entity;
        } else {
            saved = em.merge(entity);
        }
        if (flush) {
            em.flush();
        }
        return saved;
    }

    public void remove(Object entity) {
        // remove rejects detached instances, so a detached entity is merged first.
        em.remove(em.contains(entity) ? entity : em.merge(entity));
    }

    public boolean contains(Object entity) {
        return em.contains(entity);
    }

    public void flush() {
        em.flush();
    }

    public void refresh(Object entity) {
        em.refresh(entity);
    }

    public void detach(Object entity) {
        em.detach(entity);
    }

    public void clear() {
        em.clear();
    }

    public CriteriaBuilder getCriteriaBuilder() {
        return em.getCriteriaBuilder();
    }

    public <T> TypedQuery<T> createQuery(CriteriaQuery<T> criteria) {
        return em.createQuery(criteria);
    }

    public Query createQuery(CriteriaUpdate<?> criteria) {
        return em.createQuery(criteria);
    }

    public Query createQuery(CriteriaDelete<?> criteria) {
        return em.createQuery(criteria);
    }

    public Query createQuery(String query) {
        return em.createQuery(query);
    }

    public <T> TypedQuery<T> createQuery(String query, Class<T> resultClass) {
        return em.createQuery(query, resultClass);
    }

    public Query createNamedQuery(String name) {
        return em.createNamedQuery(name);
    }

    public <T> TypedQuery<T> createNamedQuery(String name, Class<T> resultClass) {
        return em.createNamedQuery(name, resultClass);
    }

    public Query createNativeQuery(String sql) {
        return em.createNativeQuery(sql);
    }

    public Query createNativeQuery(String sql, Class<?> resultClass) {
        return em.createNativeQuery(sql, resultClass);
    }

    public Query createNativeQuery(String sql, String resultSetMapping) {
        return em.createNativeQuery(sql, resultSetMapping);
    }

    /**
     * A code that changes when rows of the entity's table are added, removed or (for audited
     * entities) changed: the row count, the highest id and the latest audit times.
     */
    public String getVersionCode(Class<?> entityClass) {
        Class<?> mapped = lookupEntityClass(entityClass);
        // Expects an id property named id. For example, 3 rows with a highest id of 17 give
        // "3-17", and an empty table gives "0-null".
        StringBuilder select = new StringBuilder("select count(e), max(e.id)");
        if (AuditCreated.class.isAssignableFrom(mapped)) {
            select.append(", max(e.created.createdAt)");
        }
        if (AuditUpdated.class.isAssignableFrom(mapped)) {
            select.append(", max(e.updated.updatedAt)");
        }
        select.append(" from ").append(mapped.getName()).append(" e");
        Object result = em.createQuery(select.toString()).getSingleResult();
        // A query with a single select item returns the value itself, not an array.
        Object[] values = result instanceof Object[] ? (Object[]) result : new Object[]{result};
        return join(values);
    }

    /**
     * A code that changes when the given entity's own values change.
     */
    public String getVersionCode(Class<?> entityClass, Long id) {
        Object entity = find(lookupEntityClass(entityClass), id);
        if (entity == null) {
            // A missing row still gives a code, so the row appearing later changes it. The
            // requested type's simple name is used, not the entity class's.
            return entityClass.getSimpleName() + ":" + id + ":none";
        }
        // For example "Product:5:1f3a", with the hash in hex. Equal codes do not prove equal
        // values, since hashes can collide.
        return entityClass.getSimpleName() + ":" + id + ":" + Integer.toHexString(stateHash(entity));
    }

    /**
     * A code that changes when the given entity's own values, or the values of the elements of
     * the given collections of it, change.
     */
    public String getVersionCodeWithSubCollection(Class<?> entityClass, Long id, SubCollectionStructure... subCollections) {
        StringBuilder code = new StringBuilder(getVersionCode(entityClass, id));
        if (subCollections != null) {
            for (SubCollectionStructure sub : subCollections) {
                // The property name goes straight into the JPQL, so it must name a collection
                // property of the entity. The id is bound as a parameter.
                List<?> elements = em.createQuery("select c from " + lookupEntityClass(entityClass).getName() + " p join p."
                        + sub.getPropertyName() + " c where p.id = :ID").setParameter("ID", id).getResultList();
                // Order-sensitive, in the manner of List.hashCode: the same elements in another
                // order give another code. The query has no order by clause.
                int hash = 1;
                for (Object element : elements) {
                    hash = 31 * hash + stateHash(element);
                }
                // Appends, for example, "|items:2:7c0", holding the element count and the hash.
                code.append('|').append(sub.getPropertyName()).append(':').append(elements.size()).append(':').append(Integer.toHexString(hash));
            }
        }
        return code.toString();
    }

    /**
     * Hash of the entity's id and of its values that are no associations.
     */
    protected int stateHash(Object entity) {
        SessionFactoryImplementor factory = em.getEntityManagerFactory().unwrap(SessionFactoryImplementor.class);
        // Hibernate.getClass gives the real class behind a proxy. unproxy loads the proxy so its
        // values can be read.
        Class<?> entityClass = Hibernate.getClass(entity);
        EntityPersister persister = factory.getMetamodel().entityPersister(entityClass);
        Object target = Hibernate.unproxy(entity);
        Object[] values = persister.getPropertyValues(target);
        Type[] types = persister.getPropertyTypes();
        List<Object> basic = new ArrayList<>();
        basic.add(persister.getIdentifier(target, null));
        for (int i = 0; i < values.length; i++) {
            // Embedded values are hashed by their own property values. Associations are left out,
            // so changes in related entities do not change the code.
            if (types[i].isComponentType() && values[i] != null) {
                basic.add(Arrays.asList(((CompositeType) types[i]).getPropertyValues(values[i], EntityMode.POJO)));
            } else if (!types[i].isAssociationType()) {
                basic.add(values[i]);
            }
        }
        // deepHashCode hashes array values, such as byte[] columns, by their content.
        return Arrays.deepHashCode(basic.toArray());
    }

    /**
     * Joins the values with '-', writing a null as "null".
     */
    private String join(Object[] values) {
        StringBuilder code = new StringBuilder();
        for (Object value : values) {
            if (code.length() > 0) {
                code.append('-');
            }
            code.append(value);
        }
        return code.toString();
    }
}
