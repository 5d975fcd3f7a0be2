package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A range of values of a number facet (e.g. prices from 10000 to 30000); an empty end is open.
 */
public interface SearchFacetRange extends Serializable {

    Long getId();

    void setId(Long id);

    SearchFacet getSearchFacet();

    void setSearchFacet(SearchFacet searchFacet);

    /**
     * Null means no lower bound.
     */
    BigDecimal getMinValue();

    void setMinValue(BigDecimal minValue);

    /**
     * Null means no upper bound.
     */
    BigDecimal getMaxValue();

    void setMaxValue(BigDecimal maxValue);
}
