/*
 * Exposes category lookups and sort-label resolution as methods of an expression named "category".
 * Full CategoryDTOs come from the catalog service, and the lighter CategoryInfoDTOs come from the
 * category context service. The external-id lookup uses both: it resolves the entity through the
 * catalog service, then fetches the info DTO by that entity's id. getSelectedSortTypeDescription
 * reads the current servlet request from the thread-bound request attributes, so it only works
 * while a request is being handled on that thread.
 */
package io.lanrara.core.catalog.service.web.expression;

import io.lanrara.core.catalog.service.CategoryContextService;
import io.lanrara.core.catalog.service.dto.CategoryDTO;
import io.lanrara.core.catalog.service.dto.CategoryInfoDTO;
import io.lanrara.core.catalog.service.type.CategorySortType;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class CategoryVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmCategoryContextService")
    protected CategoryContextService categoryContextService;

    private static final String EXPRESSION = "category";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    public CategoryDTO findCategoryById(Long categoryId) {
        // The entity is loaded first and then handed to the catalog service's parse step to become
        // a DTO, so whatever parse does with a missing category decides the result for an unknown
        // id.
        Category category = catalogService.findCategoryById(categoryId);
        return catalogService.parse(category);
    }

    public CategoryInfoDTO findSimpleCategoryById(final Long categoryId) {
        // Delegates with retryEmpty set to false.
        return findSimpleCategoryById(categoryId, false);
    }

    public CategoryInfoDTO findSimpleCategoryById(final Long categoryId, boolean retryEmpty) {
        return categoryContextService.findCategoryById(categoryId, retryEmpty);
    }

    public CategoryInfoDTO findSimpleCategoryByExternalId(String externalId, boolean activeOnly, boolean multiple) {
        Category category = catalogService.findCategoryByExternalId(externalId, activeOnly, multiple);
        // An unknown external id returns null here, so the context service is never asked to look
        // up a null id from this path.
        if (category == null) {
            return null;
        }
        return findSimpleCategoryById(category.getId(), false);
    }

    public List<CategoryInfoDTO> getSearchCategoryByTag(String tag) {
        // A null maxResult is passed straight through, and the context service decides what it
        // means.
        return getSearchCategoryByTag(tag, null);
    }

    public List<CategoryInfoDTO> getSearchCategoryByTag(String tag, Integer maxResult) {
        return categoryContextService.getSearchCategoryByTag(tag, maxResult);
    }

    public String getSelectedSortTypeDescription(List<CategorySortType> sortTypes) {
        // The empty string is returned when no sort type matches, including when the list is
        // empty.
        String result = "";
        // RequestContextHolder returns null outside a request, and this line would then throw a
        // NullPointerException. The cast also requires servlet-based request attributes.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String selectSortType = request.getParameter("sort");
        if (selectSortType == null) {
            // With no "sort" parameter, the type whose sort query is exactly "availableAt desc"
            // supplies the description.
            selectSortType = "availableAt desc";
        }
        for (CategorySortType type : sortTypes) {
            // The match is exact and case-sensitive, and break keeps the first match. For example,
            // sort=price asc only matches a type whose getSortQuery() is "price asc".
            if (selectSortType.equals(type.getSortQuery())) {
                result = type.getDescription();
                break;
            }
        }
        return result;
    }


}
