package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * One counted value of a facet: a single value, or a range (min/max, an empty end open), with the
 * number of matching products and whether it is chosen in the search.
 */
public class SearchFacetResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected SearchFacet facet;

    protected String value;

    protected BigDecimal minValue;

    protected BigDecimal maxValue;

    protected Integer quantity;

    protected boolean active;

    public SearchFacet getFacet() {
        return facet;
    }

    public void setFacet(SearchFacet facet) {
        this.facet = facet;
    }

    /**
     * The value, or for a range its key "range[min:max]" as a request carries it.
     */
    public String getValue() {
        // A range key is built only when value is null and at least one end is set. With neither,
        // this returns null, while getValueKey returns "range[:]".
        if (value == null && (minValue != null || maxValue != null)) {
            return getValueKey();
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The key of the value in a request: the value itself, or "range[min:max]" for a range.
     */
    public String getValueKey() {
        if (value != null) {
            return value;
        }
        // Example: min 10000.00000 and no max give "range[10000:]". stripTrailingZeros keeps the
        // key independent of the stored scale, and toPlainString turns the stripped 1E+4 back into
        // "10000".
        return "range[" + (minValue == null ? "" : minValue.stripTrailingZeros().toPlainString()) + ":"
                + (maxValue == null ? "" : maxValue.stripTrailingZeros().toPlainString()) + "]";
    }

    /**
     * Whether the request value names this facet value.
     */
    public boolean matches(String requestValue) {
        // getValueKey never returns null, so a null request value never matches.
        return StringUtils.equals(getValueKey(), requestValue);
    }
}
