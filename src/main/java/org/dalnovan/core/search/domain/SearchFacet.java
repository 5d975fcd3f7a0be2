package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A facet offered with search results: the index field type whose values are counted, the label
 * shown, whether it is offered on a keyword search (category pages offer all facets but those
 * the category excludes), its position, whether several values may be chosen at once, and, for
 * number fields, the ranges counted instead of the single values.
 */
public interface SearchFacet extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getLabel();

    void setLabel(String label);

    /**
     * The entity type of the facet is reached through this: field type, then index field, then
     * field.
     */
    IndexFieldType getFieldType();

    void setFieldType(IndexFieldType fieldType);

    Boolean getShowOnSearch();

    void setShowOnSearch(Boolean showOnSearch);

    /**
     * Facet lists are sorted by this ascending, with id breaking ties.
     */
    Integer getSearchDisplayPriority();

    void setSearchDisplayPriority(Integer searchDisplayPriority);

    Boolean getCanMultiselect();

    void setCanMultiselect(Boolean canMultiselect);

    /**
     * Whether the number of results is shown next to each value.
     */
    Boolean getShowQuantity();

    void setShowQuantity(Boolean showQuantity);

    Boolean getUseFacetRanges();

    void setUseFacetRanges(Boolean useFacetRanges);

    List<SearchFacetRange> getSearchFacetRanges();

    void setSearchFacetRanges(List<SearchFacetRange> searchFacetRanges);
}
