/*
 * Carries a category's display, scheduling, SEO and classification data for responses. Fluent
 * with/add methods and plain setters write the same fields, so either style can fill an instance.
 * Depth is derived by counting the " / " separators in the breadcrumb: withFullBreadcrumb computes
 * it right away and getDepth computes it lazily. Availability needs the active flag plus a date
 * window. Media entries are keyed by media type and returned as a key-sorted copy. Parent links
 * are kept both as an id and as an optional nested CategoryDTO, and children and products only as
 * id lists.
 */
package io.lanrara.core.catalog.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * 카테고리 정보를 응답하기 위한 DTO
 *
 */
public class CategoryDTO implements Serializable {

    protected Long id;
    protected Long catalogId;
    protected String name;
    protected String label;
    protected String url;
    protected String description;
    protected String longDescription;
    protected String externalId;
    protected String fullBreadcrumb;
    /**
     * Null until withFullBreadcrumb, setDepth or the first getDepth call fills it; getDepth treats
     * null as "not yet computed".
     */
    protected Integer depth;
    /**
     * A primitive, so a fresh instance starts inactive and isAvailable returns false until active
     * is set to true.
     */
    protected boolean active;

    /**
     * Jackson writes and reads this timestamp as text in the given second-precision pattern; the
     * matching setter carries the same pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime availableAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime availableUntil;

    protected String metaTitle;
    protected String metaHeader;
    protected String metaDescription;
    protected String metadata;
    protected InventoryType inventoryType;
    protected FulfillmentType fulfillmentType;

    /**
     * The parent id and the nested parent object are set independently; no method here keeps them
     * in agreement.
     */
    protected Long parentCategoryId;
    protected CategoryDTO parentCategory;

    /**
     * Children and mapped products are held only as ids. The add methods append to whatever list
     * is currently held, so a list passed in through a with/set method must be mutable and
     * non-null for later adds to work.
     */
    protected List<Long> childCategories = new ArrayList<>();
    protected List<Long> mappedProducts = new ArrayList<>();
    protected Map<String, String> attributes = new HashMap<>();
    /**
     * Keyed by media type string; a HashMap, so its own iteration order is unspecified, which is
     * why getCategoryMedia sorts.
     */
    protected Map<String, CategoryMediaDTO> categoryMedia = new HashMap<>();
    
    /**
     * A second call with the same media type replaces the media stored earlier for that type.
     */
    public CategoryDTO addCategoryMedia(String mediaType, CategoryMediaDTO media) {
    	categoryMedia.put(mediaType, media);
    	return this;
    }
    
    public Map<String, CategoryMediaDTO> getCategoryMedia(){
    	// Builds a new LinkedHashMap from the entries sorted by key, so iteration follows
    	// ascending media type; for example, stored keys "B" and "A" come out as A then B. The
    	// merge function is never used because map keys are already unique. Collectors.toMap
    	// rejects null values, so an entry stored with null media makes this call throw
    	// NullPointerException. Edits to the returned map do not reach the stored map.
    	return categoryMedia.entrySet().stream().sorted(Map.Entry.comparingByKey())
		        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
		                                  (oldValue, newValue) -> oldValue, LinkedHashMap::new));    	                              
    }

    /**
     * Appends without a duplicate check, so adding the same id twice lists it twice.
     */
    public CategoryDTO addChildCategory(Long categoryId) {
        this.childCategories.add(categoryId);
        return this;
    }

    /**
     * An existing key is overwritten with the new value.
     */
    public CategoryDTO addAttribute(String key, String value) {
        this.attributes.put(key, value);
        return this;
    }
    
    public CategoryDTO withMetaHeader(String metaHeader) {
    	this.metaHeader = metaHeader;    	
    	return this;
    }

    public CategoryDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public CategoryDTO withCatalogId(Long catalogId) {
        this.catalogId = catalogId;
        return this;
    }

    public CategoryDTO withName(String name) {
        this.name = name;
        return this;
    }

    public CategoryDTO withLabel(String label) {
        this.label = label;
        return this;
    }

    public CategoryDTO withUrl(String url) {
        this.url = url;
        return this;
    }

    public CategoryDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    public CategoryDTO withLongDescription(String longDescription) {
        this.longDescription = longDescription;
        return this;
    }

    public CategoryDTO withExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    public CategoryDTO withActive(boolean active) {
        this.active = active;
        return this;
    }

    public CategoryDTO withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public CategoryDTO withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public CategoryDTO withMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
        return this;
    }

    public CategoryDTO withMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
        return this;
    }

    public CategoryDTO withMetadata(String metadata) {
        this.metadata = metadata;
        return this;
    }

    public CategoryDTO withInventoryType(InventoryType inventoryType) {
        this.inventoryType = inventoryType;
        return this;
    }

    public CategoryDTO withFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }
    /**
     * Replaces the map wholesale; later addCategoryMedia calls write into the passed map.
     */
    public CategoryDTO withCategoryMedia(Map<String, CategoryMediaDTO> categoryMedia) {
    	this.categoryMedia = categoryMedia;
    	return this;
    }

    public CategoryDTO withParentCategoryId(Long parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
        return this;
    }

    public CategoryDTO withParentCategory(CategoryDTO parentCategory) {
        this.parentCategory = parentCategory;
        return this;
    }

    /**
     * Replaces the list reference; addChildCategory then appends to the caller's list.
     */
    public CategoryDTO withChildCategories(List<Long> childCategories) {
        this.childCategories = childCategories;
        return this;
    }

    public CategoryDTO withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    /**
     * Also sets depth in the same step. For example, "Women / Tops / Shirts" holds two separators,
     * giving depth 2, and a root name with no separator gives 0. StringUtils.countMatches returns
     * 0 for a null breadcrumb.
     */
    public CategoryDTO withFullBreadcrumb(String fullBreadcrumb) {
        this.fullBreadcrumb = fullBreadcrumb;
        this.depth = StringUtils.countMatches(fullBreadcrumb, " / ");
        return this;
    }

    /**
     * Returns false for an inactive category without looking at the dates. Only an active category
     * is checked against the availableAt to availableUntil window, and the shared date utility
     * decides how null bounds count.
     */
    public boolean isAvailable() {
        boolean available = this.active;
        if (available)
            return LocalDateTimeUtil.isBetween(this.availableAt, this.availableUntil);
        else
            return false;
    }

    /**
     * Replaces the list reference; addMappedProduct appends to the caller's list afterwards.
     */
    public CategoryDTO withMappedProducts(List<Long> mappedProducts) {
        this.mappedProducts = mappedProducts;
        return this;
    }

    public CategoryDTO addMappedProduct(Long mappedProduct) {
        this.mappedProducts.add(mappedProduct);
        return this;
    }

    //브레드크럼 구분자(" / ") 개수로 계산한 카테고리 depth
    public Integer getDepth() {
        // Fills depth only when it is still null, which is the case after setFullBreadcrumb
        // because that setter leaves depth alone. Once set, the cached value is not recounted even
        // if the breadcrumb later changes through setFullBreadcrumb.
        if (this.depth == null) {
            this.depth = StringUtils.countMatches(getFullBreadcrumb(), " / ");
        }
        return this.depth;
    }

    public Long getId() {
        return id;
    }

    public Long getCatalogId() {
        return catalogId;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getFullBreadcrumb() {
        return fullBreadcrumb;
    }

    public boolean isActive() {
        return active;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public String getMetaTitle() {
        return metaTitle;
    }
    
    public String getMetaHeader() {
    	return metaHeader;
    }

    public String getMetaDescription() {
        return metaDescription;
    }

    public String getMetadata() {
        return metadata;
    }

    public InventoryType getInventoryType() {
        return inventoryType;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public Long getParentCategoryId() {
        return parentCategoryId;
    }

    public CategoryDTO getParentCategory() {
        return parentCategory;
    }

    public List<Long> getChildCategories() {
        return childCategories;
    }

    public List<Long> getMappedProducts() {
        return mappedProducts;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

	public void setId(final Long id) {
		this.id = id;
	}

	public void setCatalogId(final Long catalogId) {
		this.catalogId = catalogId;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setLongDescription(final String longDescription) {
		this.longDescription = longDescription;
	}

	public void setExternalId(final String externalId) {
		this.externalId = externalId;
	}

	/**
	 * Unlike withFullBreadcrumb, leaves depth as it was, so a depth counted from an earlier
	 * breadcrumb stays until setDepth(null) or withFullBreadcrumb resets it.
	 */
	public void setFullBreadcrumb(final String fullBreadcrumb) {
		this.fullBreadcrumb = fullBreadcrumb;
	}

	/**
	 * Passing null makes the next getDepth recount from the current breadcrumb. Any other value is
	 * returned as is, even if it disagrees with the breadcrumb.
	 */
	public void setDepth(final Integer depth) {
		this.depth = depth;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}
	/**
	 * Carries the same pattern as the field so that input text in that pattern is parsed when
	 * Jackson binds through this setter.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public void setAvailableAt(final LocalDateTime availableAt) {
		this.availableAt = availableAt;
	}
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public void setAvailableUntil(final LocalDateTime availableUntil) {
		this.availableUntil = availableUntil;
	}

	public void setMetaTitle(final String metaTitle) {
		this.metaTitle = metaTitle;
	}
	
	public void setMetaHeader(final String metaHeader) {
		this.metaHeader = metaHeader;
	}

	public void setMetaDescription(final String metaDescription) {
		this.metaDescription = metaDescription;
	}

	public void setMetadata(final String metadata) {
		this.metadata = metadata;
	}

	public void setInventoryType(final InventoryType inventoryType) {
		this.inventoryType = inventoryType;
	}

	public void setFulfillmentType(final FulfillmentType fulfillmentType) {
		this.fulfillmentType = fulfillmentType;
	}
	
	public void setParentCategoryId(final Long parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public void setParentCategory(final CategoryDTO parentCategory) {
		this.parentCategory = parentCategory;
	}

	public void setChildCategories(final List<Long> childCategories) {
		this.childCategories = childCategories;
	}

	public void setMappedProducts(final List<Long> mappedProducts) {
		this.mappedProducts = mappedProducts;
	}

	public void setAttributes(final Map<String, String> attributes) {
		this.attributes = attributes;
	}
	
	/**
	 * Replaces the stored map; getCategoryMedia still returns a sorted copy of it rather than this
	 * reference.
	 */
	public void setCategoryMedia(final Map<String, CategoryMediaDTO> categoryMedia) {
		this.categoryMedia = categoryMedia;
	}
	
}
