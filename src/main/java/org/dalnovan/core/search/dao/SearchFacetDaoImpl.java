/*
 * Reads, saves and removes search facets, and lists the distinct values a product property takes.
 * Facet queries walk from the facet through its index field type and index field to the Field,
 * filtering on entity type or field id. The distinct-value read uses the Criteria API because the
 * property path only arrives at runtime as a dotted string. remove also handles detached facets by
 * reloading them by id.
 */
package org.dalnovan.core.search.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.SearchFacet;
import org.dalnovan.core.search.domain.SearchFacetImpl;
import org.springframework.stereotype.Repository;

/**
 * Search facet DAO over JPA.
 */
@Repository("blSearchFacetDao")
public class SearchFacetDaoImpl implements SearchFacetDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * The distinct values of the product property (a path such as "defaultSku.name"), of the given
     * type; the path is resolved through the persistence model, so an unknown property fails.
     */
    @Override
    public <T> List<T> readDistinctValuesForField(final String fieldName, final Class<T> clazz) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<T> criteria = builder.createQuery(clazz);
        Root<ProductImpl> product = criteria.from(ProductImpl.class);
        Path<?> path = product;
        // Each dot-separated segment is one attribute step, so "defaultSku.name" becomes
        // product.get("defaultSku").get("name"), a join to the sku.
        for (String part : fieldName.split("\\.")) {
            path = path.get(part);
        }
        @SuppressWarnings("unchecked")
        Path<T> valuePath = (Path<T>) path;
        // distinct(true) collapses repeats: three products whose default skus share one name yield
        // that name once.
        criteria.select(valuePath).distinct(true);
        return em.createQuery(criteria).getResultList();
    }

    @Override
    public List<SearchFacet> readAllSearchFacets(FieldEntityType type) {
        // Facets sort by display priority and then by id, so ties keep a fixed order: priorities
        // 1, 1, 2 on ids 7, 3, 5 come back as ids 3, 7, 5.
        TypedQuery<SearchFacet> query = em.createQuery(
                "SELECT f FROM org.dalnovan.core.search.domain.SearchFacet f "
                        + "WHERE f.fieldType.indexField.field.entityType = :entityType "
                        + "ORDER BY f.searchDisplayPriority, f.id", SearchFacet.class);
        query.setParameter("entityType", type == null ? null : type.getType());
        return query.getResultList();
    }

    @Override
    public SearchFacet save(SearchFacet facet) {
        return em.merge(facet);
    }

    @Override
    public SearchFacet readSearchFacetForField(Field field) {
        TypedQuery<SearchFacet> query = em.createQuery(
                "SELECT f FROM org.dalnovan.core.search.domain.SearchFacet f "
                        + "WHERE f.fieldType.indexField.field.id = :fieldId ORDER BY f.id", SearchFacet.class);
        // field must be non-null, because its id is read directly.
        query.setParameter("fieldId", field.getId());
        query.setMaxResults(1);
        List<SearchFacet> result = query.getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public SearchFacet create() {
        return new SearchFacetImpl();
    }

    @Override
    public void remove(SearchFacet facet) {
        SearchFacet managed = facet;
        // EntityManager.remove rejects a detached instance, so a facet outside the current
        // persistence context is reloaded by id; if no row is found, nothing is removed.
        if (!em.contains(managed)) {
            managed = em.find(SearchFacetImpl.class, facet.getId());
        }
        if (managed != null) {
            em.remove(managed);
        }
    }
}
