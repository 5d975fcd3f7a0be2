/*
 * Carries a catalog category's data to callers as a read-only bean: identity and URL, an active
 * flag with an availability window, SEO meta text, free-form attribute and media maps keyed by
 * name, an error and paging slot for responses, and the category's place in the tree. Only getters
 * are declared, so each field reads as whatever the populating code set, and any collection left
 * unassigned comes back null.
 */
package org.dalnovan.core.catalog.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;

public class CategoryDTO implements Serializable {

    private Long id;
    private String name;
    private String url;
    private String description;

    private boolean active;
    /**
     * Start and end of the window in which the category is offered; either may be null, and
     * nothing here checks that the start comes before the end.
     */
    private LocalDateTime availableAt;
    private LocalDateTime availableUntil;

    private String metaTitle;
    private String metaDescription;

    private Map<String, String> categoryAttributes;
    private Map<String, Media> categoryMedia;

    /**
     * Response envelope fields: an error result and paging details travel with the category itself
     * rather than in a separate wrapper.
     */
    private ErrorDTO error;
    private Paging paging;

    /******************************************* Getters **********************************************/
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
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

    public String getMetaDescription() {
        return metaDescription;
    }

    public Map<String, String> getCategoryAttributes() {
        return categoryAttributes;
    }

    public Map<String, Media> getCategoryMedia() {
        return categoryMedia;
    }

    public ErrorDTO getError() {
        return error;
    }


    public Paging getPaging() {
        return paging;
    }

    /***************************** Collection of child category, product, guide, etc *****************************/
    private Long parentCategory;

    /**
     * Child categories are held only as ids, while the products and guides below are carried as
     * full DTOs.
     */
    private List<Long> childCategories;
    private List<ProductDTO> products;
    private List<ProductDTO> featuredProducts;
    private List<ProductDTO> upSaleProducts;
    private List<ProductDTO> crossSaleProducts;
    private List<GuideDTO> guides;


    public Long getParentCategory() {
        return parentCategory;
    }

    public List<Long> getChildCategories() {
        return childCategories;
    }

    public List<ProductDTO> getProducts() {
        return products;
    }

    public List<ProductDTO> getFeaturedProducts() {
        return featuredProducts;
    }

    public List<ProductDTO> getUpSaleProducts() {
        return upSaleProducts;
    }

    public List<ProductDTO> getCrossSaleProducts() {
        return crossSaleProducts;
    }

    public List<GuideDTO> getGuides() {
        return guides;
    }

}
