package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One selectable value of a search result facet: a value, or a range between a minimum and a
 * maximum, with the number of products it matches.
 */
public class ResultFacetValueDTO implements Serializable {

    protected String value;
    /**
     * A primitive, so false until withActive(true).
     */
    protected boolean active;
    protected BigDecimal minValue;
    protected BigDecimal maxValue;
    /**
     * Null until set; unlike active it has no default.
     */
    protected Integer quantity;

    /**
     * Values are set only through these chainable with-methods; there are no setters.
     */
    public ResultFacetValueDTO withValue(String value) {
        this.value = value;
        return this;
    }

    public ResultFacetValueDTO withActive(boolean active) {
        this.active = active;
        return this;
    }

    /**
     * Nothing checks that the minimum is not above the maximum.
     */
    public ResultFacetValueDTO withMinValue(BigDecimal minValue) {
        this.minValue = minValue;
        return this;
    }

    public ResultFacetValueDTO withMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public ResultFacetValueDTO withQuantity(Integer quantity) {
        this.quantity = quantity;
        return this;
    }

    public String getValue() {
        return value;
    }

    public boolean isActive() {
        return active;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public Integer getQuantity() {
        return quantity;
    }
}
