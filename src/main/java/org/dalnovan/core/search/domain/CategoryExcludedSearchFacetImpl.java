/*
 * Maps one exclusion to T_CATEGORY_SEARCH_FACET_EXCL: a category paired with a search facet, both
 * required through non-optional many-to-one joins. The copy method fills a multi-tenant clone with
 * references to the same category and facet instead of copying them, and leaves the clone alone
 * when the context reports it already populated. Its second-level cache region is IndexField's,
 * which FieldImpl, IndexFieldImpl and IndexFieldTypeImpl share.
 */
package org.dalnovan.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity marking a search facet as not offered on a category's page (table
 * T_CATEGORY_SEARCH_FACET_EXCL).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CATEGORY_SEARCH_FACET_EXCL")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = IndexField.CACHE_REGION_NAME)
@Description(name = "카테고리 제외 검색 패싯", comment = "카테고리 화면에서 보이지 않는 검색 패싯")
public class CategoryExcludedSearchFacetImpl implements CategoryExcludedSearchFacet {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CategoryExcludedSearchFacetId", columnName = "CAT_EXCL_SEARCH_FACET_ID")
    protected Long id;

    /**
     * With optional = false the exclusion cannot be saved without a category; the same holds for
     * the facet below.
     */
    @ManyToOne(targetEntity = CategoryImpl.class, optional = false)
    @JoinColumn(name = "CATEGORY_ID")
    protected Category category;

    @ManyToOne(targetEntity = SearchFacetImpl.class, optional = false)
    @JoinColumn(name = "SEARCH_FACET_ID")
    protected SearchFacet searchFacet;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public SearchFacet getSearchFacet() {
        return searchFacet;
    }

    @Override
    public void setSearchFacet(SearchFacet searchFacet) {
        this.searchFacet = searchFacet;
    }

    @Override
    public <G extends CategoryExcludedSearchFacet> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        // A clone the context has already filled is returned untouched, so reaching this exclusion
        // twice during one copy fills it only once.
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        CategoryExcludedSearchFacetImpl cloned = (CategoryExcludedSearchFacetImpl) createResponse.getClone();
        // Both links are assigned as they are, not copied through the context, so the clone points
        // at the source's category and facet.
        cloned.category = category;
        cloned.searchFacet = searchFacet;
        return createResponse;
    }
}
