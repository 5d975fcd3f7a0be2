/*
 * Holds one sort condition as a mutable bean and ranks conditions by their order, so sorting a
 * list of them gives the sequence in which they apply. Instances come from the constructors, the
 * setters or the Builder. The Builder fills a single instance through the setters and hands back
 * that same instance from build.
 */
package io.lanrara.common.web.response;

import java.io.Serializable;

/**
 * One sort condition of a listing: the property name, its rank among the sort conditions and the
 * direction ("asc" or "desc").
 */
public class SortField implements Serializable, Comparable<SortField> {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected Integer order;
    protected String type;

    public SortField() {
    }

    public SortField(String name, Integer order, String type) {
        this.name = name;
        this.order = order;
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The match against "asc" ignores case, so "ASC" counts as ascending, while null, "desc" or
     * any other text counts as descending.
     */
    public boolean isAscending() {
        return "asc".equalsIgnoreCase(type);
    }

    @Override
    public int compareTo(SortField other) {
        // A missing rank counts as Integer.MAX_VALUE, so unranked fields sort after all ranked
        // ones: orders 2, null, 1 sort as 1, 2, null, and two unranked fields compare as equal.
        int a = order == null ? Integer.MAX_VALUE : order;
        int b = other.order == null ? Integer.MAX_VALUE : other.order;
        return Integer.compare(a, b);
    }

    /**
     * Builds a sort field.
     */
    public static class Builder {

        private final SortField field = new SortField();

        public Builder name(String name) {
            field.setName(name);
            return this;
        }

        public Builder order(Integer order) {
            field.setOrder(order);
            return this;
        }

        public Builder type(String type) {
            field.setType(type);
            return this;
        }

        public SortField build() {
            return field;
        }
    }
}
