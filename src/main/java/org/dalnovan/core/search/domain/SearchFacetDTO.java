package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A facet as offered with a search: the facet, its counted values, and whether the search
 * filters on it (a value of it is chosen).
 */
public class SearchFacetDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected SearchFacet facet;

    protected boolean showQuantity;

    /**
     * Starts as an empty list, so callers can add to it without a null check; the setter can still
     * replace it with null.
     */
    protected List<SearchFacetResultDTO> facetValues = new ArrayList<>();

    protected boolean active;

    public SearchFacet getFacet() {
        return facet;
    }

    public void setFacet(SearchFacet facet) {
        this.facet = facet;
    }

    /**
     * The request parameter name of the facet: the abbreviation of its field.
     */
    public String getAbbreviation() {
        // Any link of the chain may be missing; the answer is then null rather than an exception,
        // and the facet has no parameter name.
        if (facet == null || facet.getFieldType() == null || facet.getFieldType().getIndexField() == null
                || facet.getFieldType().getIndexField().getField() == null) {
            return null;
        }
        return facet.getFieldType().getIndexField().getField().getAbbreviation();
    }

    public String getLabel() {
        // Null when no facet is set.
        return facet == null ? null : facet.getLabel();
    }

    public boolean isShowQuantity() {
        return showQuantity;
    }

    public void setShowQuantity(boolean showQuantity) {
        this.showQuantity = showQuantity;
    }

    public List<SearchFacetResultDTO> getFacetValues() {
        return facetValues;
    }

    public void setFacetValues(List<SearchFacetResultDTO> facetValues) {
        this.facetValues = facetValues;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
