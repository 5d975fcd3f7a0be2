package io.lanrara.core.catalog.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.core.catalog.service.dto.CategoryInfoDTO;
import io.lanrara.core.catalog.service.dto.CategorySearchContextDTO;

import java.util.List;

/**
 * Cached views of the categories for the storefront, keyed by category id, warmed at start-up.
 */
public interface CategoryContextService extends ContextualCacheService<String, CategorySearchContextDTO> {

    /**
     * Categories tagged with the given tag.
     */
    List<CategoryInfoDTO> getSearchCategoryByTag(String tag);

    /**
     * At most maxResult categories tagged with the given tag.
     */
    List<CategoryInfoDTO> getSearchCategoryByTag(String tag, Integer maxResult);

    /**
     * Reads only what is already cached. A category not baked yet returns null and is not built.
     */
    CategoryInfoDTO findCategoryById(Long id);

    /**
     * @param retryEmpty true to build the view when the category is not in the cache yet
     */
    CategoryInfoDTO findCategoryById(Long id, boolean retryEmpty);

}
