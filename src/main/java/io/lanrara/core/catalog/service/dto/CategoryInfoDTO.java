/*
 * Describes one category for search and tree building: identity, url, mapped product counts, an
 * availability window, search tags, media, extra key/value info, and links upward as parent ids
 * and downward as nested child instances. Availability is recomputed from the date window alone on
 * every call, without any active flag. Equality and hashing use only id and url, so instances that
 * differ in name, tags or children still match in sets and as map keys. toString hands the whole
 * object to a JSON utility.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

/**
 *
 * 특정한 카테고리에 대한 기본 정보
 *
 */
public class CategoryInfoDTO implements Serializable {
    /**
     * 카테고리 ID
     */
    protected Long id;

    /**
     * 부모 카테고리 ID
     */
    protected Long parentCategoryId;

    /**
     * 카테고리명
     */
    protected String name;

    /**
     * URL
     */
    protected String url;

    /**
     * 전체 상품 매핑 개수
     */
    protected int mappedAllProductCount;

    /**
     * 활성 상품 매핑 개수
     */
    protected int mappedProductCount;

    /**
     * 활성 시작일
     */
    protected LocalDateTime availableAt;

    /**
     * 활성 종료일
     */
    protected LocalDateTime availableUntil;

    /**
     * 카테고리 검색 용 태그 목록
     */
    protected List<String> tags = new ArrayList<>();

    /**
     * 카테고리 미디어 정보
     */
    protected Map<String, CategoryMediaDTO> media = new HashMap<>();

    /**
     * 카테고리 세부 정보
     */
    protected Map<String, String> additionalInfo = new HashMap<>();

    /**
     * 부모 카테고리 ID 목록
     */
    protected List<Long> parentCategoryIds = new ArrayList<>();

    /**
     * 자식 카테고리 정보 목록
     */
    protected List<CategoryInfoDTO> childCategories = new ArrayList<>();

    /**
     * Sets only these five fields: both counts start at 0, parentCategoryId stays null, and every
     * collection starts empty.
     */
    public CategoryInfoDTO(Long id, String name, String url, LocalDateTime availableAt, LocalDateTime availableUntil) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
    }

    /**
     * Same result as getAvailable, unboxed for callers that want a primitive.
     */
    public boolean isAvailable() {
        return getAvailable();
    }

    /**
     * Recomputed on each call from availableAt and availableUntil through the shared date utility;
     * nothing is cached, so the answer can change as time passes.
     */
    public Boolean getAvailable() {
        return LocalDateTimeUtil.isBetween(this.availableAt, this.availableUntil);
    }

    /**
     * A second entry with the same key replaces the first.
     */
    public CategoryInfoDTO addMedia(String key, CategoryMediaDTO value) {
        this.media.put(key, value);
        return this;
    }

    /**
     * Replaces the whole tag list despite the add name. A null or empty array gives a new empty
     * ArrayList. Otherwise the list is Arrays.asList over the given array: it is fixed-size, so
     * add or remove on it throw UnsupportedOperationException, and later writes to the array show
     * through.
     */
    public CategoryInfoDTO addTags(String[] tags) {
        if (ArrayUtils.isEmpty(tags)) {
            this.tags = new ArrayList<>();

        } else
            this.tags = Arrays.asList(tags);

        return this;
    }

    /**
     * Appends without checking duplicates; contains checks on this list use equals, so they match
     * by id and url only.
     */
    public CategoryInfoDTO addChildCategory(CategoryInfoDTO child) {
        this.childCategories.add(child);
        return this;
    }

    /**
     * Appends in call order with no duplicate check.
     */
    public CategoryInfoDTO addParentCategoryId(Long parentCategoryId) {
        this.parentCategoryIds.add(parentCategoryId);
        return this;
    }

    public CategoryInfoDTO withChildCategories(List<CategoryInfoDTO> childCategories) {
        this.childCategories = childCategories;
        return this;
    }

    public CategoryInfoDTO addAdditionalInfo(String key, String value) {
        this.additionalInfo.put(key, value);
        return this;
    }

    /**
     * Compares only id and url; for example, two instances with id 5 and url "/a" are equal even
     * when their names or tags differ. The getClass check means a subclass instance never equals a
     * base-class one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CategoryInfoDTO that = (CategoryInfoDTO) o;
        return Objects.equals(id, that.id) && Objects.equals(url, that.url);
    }

    /**
     * Hashes the same two fields that equals compares, so equal instances always share a hash
     * code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, url);
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

	public Long getId() {
		return id;
	}

	public Long getParentCategoryId() {
		return parentCategoryId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getMappedAllProductCount() {
		return mappedAllProductCount;
	}

	public int getMappedProductCount() {
		return mappedProductCount;
	}

	public LocalDateTime getAvailableAt() {
		return availableAt;
	}

	public LocalDateTime getAvailableUntil() {
		return availableUntil;
	}

	public List<String> getTags() {
		return tags;
	}

	public Map<String, CategoryMediaDTO> getMedia() {
		return media;
	}

	public Map<String, String> getAdditionalInfo() {
		return additionalInfo;
	}

	public List<Long> getParentCategoryIds() {
		return parentCategoryIds;
	}

	public List<CategoryInfoDTO> getChildCategories() {
		return childCategories;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setParentCategoryId(final Long parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setMappedAllProductCount(final int mappedAllProductCount) {
		this.mappedAllProductCount = mappedAllProductCount;
	}

	public void setMappedProductCount(final int mappedProductCount) {
		this.mappedProductCount = mappedProductCount;
	}

	public void setAvailableAt(final LocalDateTime availableAt) {
		this.availableAt = availableAt;
	}

	public void setAvailableUntil(final LocalDateTime availableUntil) {
		this.availableUntil = availableUntil;
	}

	/**
	 * Replaces the list reference without copying, so changes the caller makes to the list show
	 * here.
	 */
	public void setTags(final List<String> tags) {
		this.tags = tags;
	}

	public void setMedia(final Map<String, CategoryMediaDTO> media) {
		this.media = media;
	}

	public void setAdditionalInfo(final Map<String, String> additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public void setParentCategoryIds(final List<Long> parentCategoryIds) {
		this.parentCategoryIds = parentCategoryIds;
	}

	/**
	 * Replaces the list reference; addChildCategory then appends to the caller's list, which must
	 * be mutable.
	 */
	public void setChildCategories(final List<CategoryInfoDTO> childCategories) {
		this.childCategories = childCategories;
	}
    
}
