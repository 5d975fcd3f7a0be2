/*
 * Declares lookup, creation and removal of search facets, each tied to an index field found by
 * entity type and property name.
 */
package io.lanrara.core.search.service;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.SearchFacet;
import org.dalnovan.core.search.domain.solr.FieldType;

public interface SearchFacetService {

    public SearchFacet findSearchFacet(FieldEntityType fieldEntityType, String propertyName);

    public SearchFacet save(SearchFacet searchFacet);

    public SearchFacet create();

    public SearchFacet createAndSaveSearchFacet(String propertyNameValue, FieldEntityType fieldEntityType, FieldType fieldType, String friendlyNameValue, String abbreviationValue);

    public void remove(SearchFacet searchFacet);

}
