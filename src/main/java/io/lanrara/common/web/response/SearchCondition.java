/*
 * Collects a listing's filters and ordering. Search fields keep their insertion order in a set,
 * while sort fields are re-sorted by SortField's natural ordering after every add. Both add
 * methods ignore null and return this, so calls can be chained.
 */
package io.lanrara.common.web.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The search and sort conditions of a listing.
 */
public class SearchCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashSet keeps the fields in the order they were added, which is the order
     * getSearchField scans them in.
     */
    protected Set<SearchField> searchFields = new LinkedHashSet<>();
    protected List<SortField> sortFields = new ArrayList<>();

    public SearchCondition addSearchField(SearchField searchField) {
        if (searchField != null) {
            searchFields.add(searchField);
        }
        return this;
    }

    public SearchCondition addSortField(SortField sortField) {
        if (sortField != null) {
            sortFields.add(sortField);
            // Sorting after each add keeps the list ordered by SortField's compareTo, so a field
            // added later can land ahead of earlier ones.
            Collections.sort(sortFields);
        }
        return this;
    }

    public boolean hasSearchFields() {
        return !searchFields.isEmpty();
    }

    public boolean hasSortFields() {
        return !sortFields.isEmpty();
    }

    /**
     * The search field of the given name, or null.
     */
    public SearchField getSearchField(String name) {
        for (SearchField field : searchFields) {
            // Linear scan that returns the first match in insertion order; a null name matches
            // nothing and yields null.
            if (name != null && name.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    public Set<SearchField> getSearchFields() {
        return searchFields;
    }

    /**
     * Stores the caller's set itself, so later addSearchField calls go into that same set.
     */
    public void setSearchFields(Set<SearchField> searchFields) {
        this.searchFields = searchFields;
    }

    public List<SortField> getSortFields() {
        return sortFields;
    }

    public void setSortFields(List<SortField> sortFields) {
        this.sortFields = sortFields;
    }
}
