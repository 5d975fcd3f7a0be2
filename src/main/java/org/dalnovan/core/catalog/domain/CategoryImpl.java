/*
 * Persists a catalog category and answers questions derived from its fields and its parent chain.
 * isActive reads the archived flag and the availability period against the current clock.
 * getReviewConfig and buildFullCategoryHierarchy walk parent links upward and stop at a repeat, so
 * a cycle in the data does not loop forever. Both repeat checks use equals, which compares ids.
 * Sort orders are stored as string codes in a separate ordered table and turned into enum values
 * on each read.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.catalog.service.type.CategorySortType;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewConfigImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a catalog category (table T_CATEGORY).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CATEGORY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCategories")
@Description(name = "카테고리", comment = "상품을 분류하는 카테고리 트리")
public class CategoryImpl implements Category {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CategoryId", columnName = "CATEGORY_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @IndexField
    protected String name;

    @Column(name = "LABEL")
    protected String label;

    @Column(name = "URL")
    @IndexField
    protected String url;

    @Column(name = "EXTERNAL_ID")
    @IndexField
    protected String externalId;

    @Column(name = "AVAILABLE_AT")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    protected LocalDateTime availableUntil;

    /**
     * A null column value counts as not archived in isActive.
     */
    @Column(name = "ARCHIVED")
    protected Boolean archived = Boolean.FALSE;

    /**
     * Null for a root category.
     */
    @ManyToOne(targetEntity = CategoryImpl.class)
    @JoinColumn(name = "PARENT_CATEGORY_ID")
    @IndexField
    protected Category parentCategory;

    @ManyToOne(targetEntity = ReviewConfigImpl.class)
    @JoinColumn(name = "REVIEW_CONFIG_ID")
    protected ReviewConfig reviewConfig;

    /**
     * Codes of the sort orders offered, in order.
     */
    @ElementCollection
    @CollectionTable(name = "T_CATEGORY_SORT_TYPE", joinColumns = @JoinColumn(name = "CATEGORY_ID"))
    @OrderColumn(name = "SORT_ORDER")
    @Column(name = "SORT_TYPE")
    protected List<String> sortTypes = new ArrayList<>();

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

    @Override
    public String getLabel() {
        // A blank label such as "  " falls back to the name.
        return StringUtils.isNotBlank(label) ? label : name;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    @Override
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    @Override
    public boolean isActive() {
        // Archived wins over any availability dates.
        if (Boolean.TRUE.equals(archived)) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now();
        // The start is inclusive and the end exclusive. If availableUntil equals now, the category
        // is already inactive. A null bound on either side is open.
        return (availableAt == null || !availableAt.isAfter(now)) && (availableUntil == null || availableUntil.isAfter(now));
    }

    @Override
    public Category getParentCategory() {
        return parentCategory;
    }

    @Override
    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    @Override
    public List<CategorySortType> getSortTypes() {
        if (sortTypes == null) {
            // An immutable empty list is returned here. Otherwise the result is a fresh list, so
            // changes to it are never saved.
            return Collections.emptyList();
        }
        List<CategorySortType> types = new ArrayList<>();
        for (String type : sortTypes) {
            // A code that yields no enum value is skipped. An unknown stored code therefore simply
            // vanishes from the offered orders.
            CategorySortType sortType = EnumTypeUtil.getEnumType(CategorySortType.class, type);
            if (sortType != null) {
                types.add(sortType);
            }
        }
        return types;
    }

    @Override
    public ReviewConfig getReviewConfig() {
        Category category = this;
        List<Category> visited = new ArrayList<>();
        // The visited list guards against a parent cycle. Its contains check uses the id-based
        // equals.
        while (category != null && !visited.contains(category)) {
            // A parent that is not a CategoryImpl is passed over, but the walk goes on to its
            // parent. With child (no config) then parent (config C), the result is C.
            if (category instanceof CategoryImpl && ((CategoryImpl) category).getOwnReviewConfig() != null) {
                return ((CategoryImpl) category).getOwnReviewConfig();
            }
            visited.add(category);
            category = category.getParentCategory();
        }
        return null;
    }

    /**
     * The review set-up set on this category itself, not inherited.
     */
    public ReviewConfig getOwnReviewConfig() {
        return reviewConfig;
    }

    @Override
    public void setReviewConfig(ReviewConfig reviewConfig) {
        this.reviewConfig = reviewConfig;
    }

    @Override
    public List<Category> buildFullCategoryHierarchy(List<Category> currentHierarchy) {
        // The caller's list is changed in place and returned. Entries already in it stop the walk
        // early, because contains matches by id.
        List<Category> hierarchy = currentHierarchy == null ? new ArrayList<>() : currentHierarchy;
        Category category = this;
        while (category != null && !hierarchy.contains(category)) {
            hierarchy.add(category);
            category = category.getParentCategory();
        }
        return hierarchy;
    }

    @Override
    public String getFullBreadcrumb() {
        List<Category> hierarchy = buildFullCategoryHierarchy(null);
        // The hierarchy comes nearest first, so reversing it puts the root first. Root "Shoes"
        // with child "Running" gives "Shoes > Running".
        Collections.reverse(hierarchy);
        List<String> labels = new ArrayList<>();
        for (Category category : hierarchy) {
            labels.add(category.getLabel());
        }
        return String.join(" > ", labels);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        // Two instances without an id are equal only when they are the same object. Matching ids
        // count as equal even across different Category implementations.
        return getId() != null && getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        // Before an id is assigned the identity hash is used, so the hash changes once the id is
        // set. Keep unsaved instances out of hash-based collections until then.
        return getId() != null ? getId().hashCode() : System.identityHashCode(this);
    }
}
