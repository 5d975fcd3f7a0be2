/*
 * Declares persistence for search facets, which are each tied to one field, plus a generic query
 * that returns a field's distinct values typed as the requested class.
 */
package org.dalnovan.core.search.dao;

import java.util.List;

import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.SearchFacet;

public interface SearchFacetDao {
    
    /**
     * The class argument fixes the element type of the returned list; callers pick a type matching
     * how the named field is stored.
     */
    public <T> List<T> readDistinctValuesForField(final String fieldName, final Class<T> clazz);

    public List<SearchFacet> readAllSearchFacets(FieldEntityType type);

    public SearchFacet save(SearchFacet facet);

    public SearchFacet readSearchFacetForField(Field field);

    public SearchFacet create();

    void remove(SearchFacet facet);
}
