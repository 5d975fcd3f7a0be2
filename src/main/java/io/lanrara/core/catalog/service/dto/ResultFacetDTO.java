/*
 * Holds one search facet for a result page: a label, whether to show counts, whether it is active,
 * an abbreviation and its list of ResultFacetValueDTO entries. The with- and add- methods return
 * this, so a facet can be built in one chained expression; plain bean setters sit alongside them.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultFacetDTO implements Serializable {
    protected String label;
    protected boolean showQuantity;
    /**
     * Starts empty, so addFacetValue works without a prior withFacetValues or setFacetValues.
     */
    protected List<ResultFacetValueDTO> facetValues = new ArrayList<>();
    protected boolean active;
    protected String abbreviation;

    public ResultFacetDTO addFacetValue(ResultFacetValueDTO value) {
        this.facetValues.add(value);
        return this;
    }

    public ResultFacetDTO withLabel(String label) {
        this.label = label;
        return this;
    }

    public ResultFacetDTO withShowQuantity(boolean showQuantity) {
        this.showQuantity = showQuantity;
        return this;
    }

    /**
     * Stores the given list itself, so later addFacetValue calls add to the caller's list; passing
     * null makes addFacetValue throw.
     */
    public ResultFacetDTO withFacetValues(List<ResultFacetValueDTO> facetValues) {
        this.facetValues = facetValues;
        return this;
    }

    public ResultFacetDTO withActive(boolean active) {
        this.active = active;
        return this;
    }

    public ResultFacetDTO withAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public boolean isShowQuantity() {
        return showQuantity;
    }

    public List<ResultFacetValueDTO> getFacetValues() {
        return facetValues;
    }

    public boolean isActive() {
        return active;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setShowQuantity(final boolean showQuantity) {
        this.showQuantity = showQuantity;
    }

    public void setFacetValues(final List<ResultFacetValueDTO> facetValues) {
        this.facetValues = facetValues;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void setAbbreviation(final String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
