/*
 * JPA entity for a search facet, stored in T_SEARCH_FACET with joined inheritance and cached
 * read-write in the IndexField cache region. It ties a facet to an index field type and holds
 * display settings. When range faceting is used, it also holds its number ranges, which it owns
 * through cascade and orphan removal. New instances start with the defaults below, but a loaded
 * row may carry null in any of the nullable Boolean or Integer columns.
 */
package org.dalnovan.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a search facet (table T_SEARCH_FACET).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SEARCH_FACET")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = IndexField.CACHE_REGION_NAME)
@Description(name = "검색 패싯", comment = "검색 결과와 함께 집계되는 색인 필드")
public class SearchFacetImpl implements SearchFacet {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SearchFacetId", columnName = "SEARCH_FACET_ID")
    protected Long id;

    /**
     * Required column; it also serves as the shown label when no label is set.
     */
    @Column(name = "NAME", nullable = false)
    protected String name;

    /**
     * May be null, in which case getLabel falls back to the name.
     */
    @Column(name = "LABEL")
    @Description(name = "표시 이름", comment = "화면에 보이는 패싯 이름")
    protected String label;

    /**
     * Required link; SearchFacetDTO.getAbbreviation follows it through the index field to the
     * field whose abbreviation names the facet in a request.
     */
    @ManyToOne(targetEntity = IndexFieldTypeImpl.class, optional = false)
    @JoinColumn(name = "INDEX_FIELD_TYPE_ID")
    protected IndexFieldType fieldType;

    /**
     * False by default, so a new facet is left out of keyword searches until this is set.
     */
    @Column(name = "SHOW_ON_SEARCH")
    @Description(name = "검색어 검색 노출 여부", comment = "검색어 검색 결과에서 패싯을 보여주는지 여부")
    protected Boolean showOnSearch = Boolean.FALSE;

    /**
     * Ascending order, so a facet with 1 is shown before one with 2; new facets start at 1.
     */
    @Column(name = "SEARCH_DISPLAY_PRIORITY")
    @Description(name = "표시 순서", comment = "작은 값이 먼저")
    protected Integer searchDisplayPriority = 1;

    @Column(name = "MULTISELECT")
    @Description(name = "다중 선택 여부", comment = "여러 값을 함께 선택할 수 있는지 여부")
    protected Boolean canMultiselect = Boolean.TRUE;

    @Column(name = "SHOW_QUANTITY")
    @Description(name = "건수 표시 여부", comment = "값마다 결과 건수를 보여주는지 여부")
    protected Boolean showQuantity = Boolean.TRUE;

    /**
     * When true, the facet is counted by the ranges in searchFacetRanges instead of by single
     * values.
     */
    @Column(name = "USE_FACET_RANGES")
    @Description(name = "범위 패싯 여부", comment = "값 대신 범위별로 집계하는지 여부")
    protected Boolean useFacetRanges = Boolean.FALSE;

    /**
     * The range's searchFacet field owns the foreign key, so each range added here must point back
     * to this facet. Saving the facet saves its ranges, and a range removed from the list is
     * deleted. Ranges load in ascending minValue, and Hibernate fetches the range lists of up to
     * 50 facets in one query.
     */
    @OneToMany(mappedBy = "searchFacet", targetEntity = SearchFacetRangeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("minValue")
    @BatchSize(size = 50)
    protected List<SearchFacetRange> searchFacetRanges = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The label, or the name when the facet has no label.
     */
    @Override
    public String getLabel() {
        // Null-only fallback: an empty label is returned as it is and does not fall back to the
        // name.
        return label == null ? name : label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public IndexFieldType getFieldType() {
        return fieldType;
    }

    @Override
    public void setFieldType(IndexFieldType fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public Boolean getShowOnSearch() {
        return showOnSearch;
    }

    @Override
    public void setShowOnSearch(Boolean showOnSearch) {
        this.showOnSearch = showOnSearch;
    }

    @Override
    public Integer getSearchDisplayPriority() {
        return searchDisplayPriority;
    }

    @Override
    public void setSearchDisplayPriority(Integer searchDisplayPriority) {
        this.searchDisplayPriority = searchDisplayPriority;
    }

    @Override
    public Boolean getCanMultiselect() {
        return canMultiselect;
    }

    @Override
    public void setCanMultiselect(Boolean canMultiselect) {
        this.canMultiselect = canMultiselect;
    }

    @Override
    public Boolean getShowQuantity() {
        return showQuantity;
    }

    @Override
    public void setShowQuantity(Boolean showQuantity) {
        this.showQuantity = showQuantity;
    }

    @Override
    public Boolean getUseFacetRanges() {
        return useFacetRanges;
    }

    @Override
    public void setUseFacetRanges(Boolean useFacetRanges) {
        this.useFacetRanges = useFacetRanges;
    }

    @Override
    public List<SearchFacetRange> getSearchFacetRanges() {
        // Returns the mapped collection itself, so adding or removing elements changes what is
        // persisted.
        return searchFacetRanges;
    }

    @Override
    public void setSearchFacetRanges(List<SearchFacetRange> searchFacetRanges) {
        this.searchFacetRanges = searchFacetRanges;
    }
}
