/*
 * Reads and saves search fields through the platform entity manager using JPQL. The product and
 * sku shortcuts delegate to readFieldsByEntityType, which, like findField, binds the entity type's
 * string code because FieldImpl keeps entityType as a string column. Single-result lookups sort by
 * id and cap the result at one row, so among duplicate matches the lowest id wins and no match
 * yields null.
 */
package org.dalnovan.core.search.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.FieldImpl;
import org.springframework.stereotype.Repository;

/**
 * Search field DAO over JPA.
 */
@Repository("blFieldDao")
public class FieldDaoImpl implements FieldDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Field readFieldByAbbreviation(String abbreviation) {
        TypedQuery<Field> query = em.createQuery(
                "SELECT f FROM org.dalnovan.core.search.domain.Field f WHERE f.abbreviation = :abbreviation ORDER BY f.id", Field.class);
        query.setParameter("abbreviation", abbreviation);
        // Reading a capped list instead of calling getSingleResult avoids NoResultException when
        // nothing matches and NonUniqueResultException when several rows match.
        query.setMaxResults(1);
        List<Field> result = query.getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<Field> readAllProductFields() {
        return readFieldsByEntityType(FieldEntityType.PRODUCT);
    }

    @Override
    public List<Field> readAllSkuFields() {
        return readFieldsByEntityType(FieldEntityType.SKU);
    }

    @Override
    public List<Field> readFieldsByEntityType(FieldEntityType type) {
        TypedQuery<Field> query = em.createQuery(
                "SELECT f FROM org.dalnovan.core.search.domain.Field f WHERE f.entityType = :entityType ORDER BY f.id", Field.class);
        query.setParameter("entityType", type == null ? null : type.getType());
        return query.getResultList();
    }

    @Override
    public Field save(Field field) {
        // merge returns the managed instance; use the returned object, because the argument itself
        // stays unmanaged.
        return em.merge(field);
    }

    @Override
    public Field findField(FieldEntityType type, String propertyName) {
        TypedQuery<Field> query = em.createQuery(
                "SELECT f FROM org.dalnovan.core.search.domain.Field f "
                        + "WHERE f.entityType = :entityType AND f.propertyName = :propertyName ORDER BY f.id", Field.class);
        query.setParameter("entityType", type == null ? null : type.getType());
        query.setParameter("propertyName", propertyName);
        query.setMaxResults(1);
        List<Field> result = query.getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public Field create() {
        // Only instantiated; nothing is stored until the instance is passed to save.
        return new FieldImpl();
    }
}
