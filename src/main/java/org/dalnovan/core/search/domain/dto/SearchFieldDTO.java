/*
 * Carries the settings of one search field as a mutable, serializable value: six strings (friendly
 * name, entity type, property name, facet field type, abbreviation, sort option names), an int
 * sort priority and eight boolean flags. Values are set either through the with* methods, which
 * assign a field and return this same instance so calls can be chained, or through the void
 * setters. Both routes write the same fields, so they can be mixed and the last call wins. Nothing
 * here checks or normalises a value, so nulls and any int are stored as given.
 */
package org.dalnovan.core.search.domain.dto;

import java.io.Serializable;

public class SearchFieldDTO implements Serializable {
    /**
     * The String fields stay null until something sets them.
     */
    protected String friendlyName;
    protected String entityType;
    protected String propertyName;
    protected String facetFieldType;
    protected String abbreviation;
    /**
     * Starts at 100 when never set; any int, including zero or a negative number, is kept as
     * given.
     */
    protected int sortPriority = 100;
    /**
     * Four flags start true (searchable, createFacet, sortable, biDirectional) and four start
     * false (translatable, allowMultiple, modifiable, sortAscending); a fresh instance carries
     * exactly these values.
     */
    protected boolean searchable = true;
    protected boolean translatable = false;
    protected boolean allowMultiple = false;
    protected boolean modifiable = false;
    protected boolean createFacet = true;
    protected boolean sortable = true;
    protected boolean biDirectional = true;
    protected boolean sortAscending = false;
    /**
     * Held as one plain string; this class never splits or parses it into separate names.
     */
    protected String sortOptionNames;

    /**
     * The empty constructor leaves every field at its declared default, so an instance built with
     * only withPropertyName("x") still has sortPriority 100 and searchable true.
     */
    public SearchFieldDTO() {}

    /**
     * Each with* method assigns its argument and returns this, not a copy, so new
     * SearchFieldDTO().withPropertyName(p).withSortable(false) mutates and yields one and the same
     * object.
     */
    public SearchFieldDTO withFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
        return this;
    }

    public SearchFieldDTO withEntityType(String entityType) {
        this.entityType = entityType;
        return this;
    }

    public SearchFieldDTO withPropertyName(String propertyName) {
        this.propertyName = propertyName;
        return this;
    }

    public SearchFieldDTO withFacetFieldType(String facetFieldType) {
        this.facetFieldType = facetFieldType;
        return this;
    }

    public SearchFieldDTO withAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
        return this;
    }

    public SearchFieldDTO withSortPriority(int sortPriority) {
        this.sortPriority = sortPriority;
        return this;
    }

    public SearchFieldDTO withSearchable(boolean searchable) {
        this.searchable = searchable;
        return this;
    }

    public SearchFieldDTO withTranslatable(boolean translatable) {
        this.translatable = translatable;
        return this;
    }

    public SearchFieldDTO withAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
        return this;
    }

    public SearchFieldDTO withModifiable(boolean modifiable) {
        this.modifiable = modifiable;
        return this;
    }

    public SearchFieldDTO withCreateFacet(boolean createFacet) {
        this.createFacet = createFacet;
        return this;
    }

    public SearchFieldDTO withSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public SearchFieldDTO withBiDirectional(boolean biDirectional) {
        this.biDirectional = biDirectional;
        return this;
    }

    public SearchFieldDTO withSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
        return this;
    }
    public SearchFieldDTO withSortOptionNames(String sortOptionNames) {
        this.sortOptionNames = sortOptionNames;
        return this;
    }

    /**
     * Getters hand back the stored values directly; boolean flags use the is prefix.
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getFacetFieldType() {
        return facetFieldType;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getSortPriority() {
        return sortPriority;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isTranslatable() {
        return translatable;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    public boolean isCreateFacet() {
        return createFacet;
    }

    public boolean isSortable() {
        return sortable;
    }

    public boolean isBiDirectional() {
        return biDirectional;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public String getSortOptionNames() {
        return sortOptionNames;
    }

    /**
     * The setters write the same fields as the with* methods but return nothing, for callers that
     * set properties one at a time rather than by chaining.
     */
    public void setFriendlyName(final String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setEntityType(final String entityType) {
        this.entityType = entityType;
    }

    public void setPropertyName(final String propertyName) {
        this.propertyName = propertyName;
    }

    public void setFacetFieldType(final String facetFieldType) {
        this.facetFieldType = facetFieldType;
    }

    public void setAbbreviation(final String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setSortPriority(final int sortPriority) {
        this.sortPriority = sortPriority;
    }

    public void setSearchable(final boolean searchable) {
        this.searchable = searchable;
    }

    public void setTranslatable(final boolean translatable) {
        this.translatable = translatable;
    }

    public void setAllowMultiple(final boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public void setModifiable(final boolean modifiable) {
        this.modifiable = modifiable;
    }

    public void setCreateFacet(final boolean createFacet) {
        this.createFacet = createFacet;
    }

    public void setSortable(final boolean sortable) {
        this.sortable = sortable;
    }

    public void setBiDirectional(final boolean biDirectional) {
        this.biDirectional = biDirectional;
    }

    public void setSortAscending(final boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    public void setSortOptionNames(final String sortOptionNames) {
        this.sortOptionNames = sortOptionNames;
    }
}
