/*
 * Ties one category to one search facet as a single identified record. Records can be serialized,
 * cloned across tenants and carry catalog awareness through the extended interfaces.
 */
package org.dalnovan.core.search.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;
import org.dalnovan.core.catalog.domain.Category;

/**
 * Marks search facet exclusion from categories as needed.
 */
public interface CategoryExcludedSearchFacet extends MultiTenantCloneable<CategoryExcludedSearchFacet>, Serializable, CatalogAware {

    public Long getId();

    public void setId(Long id);

    public Category getCategory();

    public void setCategory(Category category);

    public SearchFacet getSearchFacet();

    public void setSearchFacet(SearchFacet searchFacet);

}
