/*
 * Looks up, creates and saves index fields and their index types via JPQL and the platform entity
 * manager. Queries reach the linked Field through the i.field path, so entity type, property name
 * and abbreviation are matched on the Field while the searchable flag is matched on the index
 * field itself. Lists sort by id; single lookups cap at one row and return the lowest-id match or
 * null.
 */
package org.dalnovan.core.search.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldImpl;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.IndexFieldTypeImpl;
import org.springframework.stereotype.Repository;

/**
 * Index field DAO over JPA.
 */
@Repository("blIndexFieldDao")
public class IndexFieldDaoImpl implements IndexFieldDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public IndexField findIndexField(FieldEntityType type, String propertyName) {
        TypedQuery<IndexField> query = em.createQuery(
                "SELECT i FROM org.dalnovan.core.search.domain.IndexField i "
                        + "WHERE i.field.entityType = :entityType AND i.field.propertyName = :propertyName ORDER BY i.id", IndexField.class);
        query.setParameter("entityType", type == null ? null : type.getType());
        query.setParameter("propertyName", propertyName);
        // Capping at one row and reading a list makes a lookup with no match return null rather
        // than throw NoResultException.
        query.setMaxResults(1);
        List<IndexField> result = query.getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public IndexField findIndexFieldById(Long id) {
        // A null id returns null up front because EntityManager.find throws
        // IllegalArgumentException on a null primary key.
        return id == null ? null : em.find(IndexFieldImpl.class, id);
    }

    @Override
    public IndexFieldType findIndexFieldType(Long id) {
        return id == null ? null : em.find(IndexFieldTypeImpl.class, id);
    }

    @Override
    public List<IndexField> readIndexFieldsByEntityType(FieldEntityType type) {
        TypedQuery<IndexField> query = em.createQuery(
                "SELECT i FROM org.dalnovan.core.search.domain.IndexField i WHERE i.field.entityType = :entityType ORDER BY i.id",
                IndexField.class);
        query.setParameter("entityType", type == null ? null : type.getType());
        return query.getResultList();
    }

    @Override
    public List<IndexField> readSearchableIndexFieldsByEntityType(FieldEntityType type) {
        // Only rows whose searchable flag is true match, so index fields left at the default
        // false, or set to null, are skipped.
        TypedQuery<IndexField> query = em.createQuery(
                "SELECT i FROM org.dalnovan.core.search.domain.IndexField i "
                        + "WHERE i.field.entityType = :entityType AND i.searchable = true ORDER BY i.id", IndexField.class);
        query.setParameter("entityType", type == null ? null : type.getType());
        return query.getResultList();
    }

    @Override
    public IndexField findIndexFieldByAbbreviation(String abbreviation) {
        TypedQuery<IndexField> query = em.createQuery(
                "SELECT i FROM org.dalnovan.core.search.domain.IndexField i WHERE i.field.abbreviation = :abbreviation ORDER BY i.id",
                IndexField.class);
        query.setParameter("abbreviation", abbreviation);
        query.setMaxResults(1);
        List<IndexField> result = query.getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public IndexField create() {
        return new IndexFieldImpl();
    }

    @Override
    public IndexFieldType createIndexFieldType() {
        // The new type has no index field yet; set one before saving, because INDEX_FIELD_ID is a
        // required join.
        return new IndexFieldTypeImpl();
    }

    @Override
    public IndexField save(IndexField indexField) {
        // merge cascades to the field types through the ALL cascade on IndexFieldImpl.fieldTypes,
        // and orphan removal deletes types dropped from that list; use the returned managed
        // instance.
        return em.merge(indexField);
    }
}
