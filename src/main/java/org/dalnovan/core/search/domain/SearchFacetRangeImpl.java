/*
 * JPA entity for one range of a number facet, stored in T_SEARCH_FACET_RANGE and cached in the
 * same region as its facet. It is the owning side of the facet's range list. Each end is a
 * decimal, and a null end leaves that side open.
 */
package org.dalnovan.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a range of a number facet (table T_SEARCH_FACET_RANGE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SEARCH_FACET_RANGE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = IndexField.CACHE_REGION_NAME)
@Description(name = "검색 패싯 범위", comment = "숫자 패싯을 집계하는 값의 범위")
public class SearchFacetRangeImpl implements SearchFacetRange {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SearchFacetRangeId", columnName = "SEARCH_FACET_RANGE_ID")
    protected Long id;

    /**
     * Required foreign key SEARCH_FACET_ID. It must be set before saving, because the facet's list
     * only mirrors this field.
     */
    @ManyToOne(targetEntity = SearchFacetImpl.class, optional = false)
    @JoinColumn(name = "SEARCH_FACET_ID")
    protected SearchFacet searchFacet;

    /**
     * Stored with 5 decimal places and up to 14 integer digits. SearchFacetResultDTO strips
     * trailing zeros when building a key, so a stored 10000.00000 paired with 30000.00000 becomes
     * "range[10000:30000]".
     */
    @Column(name = "MIN_VALUE", precision = 19, scale = 5)
    @Description(name = "최솟값", comment = "비어 있으면 하한 없음")
    protected BigDecimal minValue;

    /**
     * A null maximum gives an open upper end, e.g. "range[10000:]" for 10000 and above.
     */
    @Column(name = "MAX_VALUE", precision = 19, scale = 5)
    @Description(name = "최댓값", comment = "비어 있으면 상한 없음")
    protected BigDecimal maxValue;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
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
    public BigDecimal getMinValue() {
        return minValue;
    }

    @Override
    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    @Override
    public BigDecimal getMaxValue() {
        return maxValue;
    }

    @Override
    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }
}
